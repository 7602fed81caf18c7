/*
 * init hands JdBaseData the DAO from BookDbManager.getJDBookMarkDao3, so every inherited read and
 * write, with its main-thread check and cache detaching, goes to that DAO.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDBookMark;

import org.greenrobot.greendao.AbstractDao;

/**
 * JDBookMark rows in books.db, through BookDbManager rather than the book.db session.
 */
public class JdBookMarkDataForBooks extends JdBaseData<JDBookMark> {

    public JdBookMarkDataForBooks(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDBookMark, Long> init(Application application) {
        return BookDbManager.getJDBookMarkDao3(application);
    }
}
