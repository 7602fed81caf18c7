/*
 * Points every JdBaseData operation at the JDBookMark DAO of the shared book.db session from
 * BookSessionHolder, so bookmarks get the base class's thread check and cache detaching.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDBookMark;

import org.greenrobot.greendao.AbstractDao;

public class JdBookMarkData extends JdBaseData<JDBookMark> {

    public JdBookMarkData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDBookMark, Long> init(Application application) {
        return BookSessionHolder.getJDBookMarkDao(application);
    }
}
