package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDBook;

import org.greenrobot.greendao.AbstractDao;

/**
 * Same shape as JdBookData, over books.db through BookDbManager instead of
 * BookSessionHolder.
 */
public class JdBookDataForBooks extends JdBaseData<JDBook> {

    public JdBookDataForBooks(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDBook, Long> init(Application application) {
        return BookDbManager.getJDBookDao3(application);
    }
}
