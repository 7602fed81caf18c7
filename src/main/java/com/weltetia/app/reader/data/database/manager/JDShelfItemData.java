package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;

import org.greenrobot.greendao.AbstractDao;

/**
 * JDShelfItem rows of the dao.book package, served by the shared book.db session in
 * BookSessionHolder.
 */
public class JDShelfItemData extends JdBaseData<JDShelfItem> {

    public JDShelfItemData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDShelfItem, Long> init(Application application) {
        return BookSessionHolder.getJDShelfItemDao(application);
    }
}
