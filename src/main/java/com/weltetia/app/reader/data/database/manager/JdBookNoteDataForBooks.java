/*
 * init hands JdBaseData the DAO from BookDbManager.getJDBookNoteDao3, so every inherited read and
 * write, along with its main-thread check and cache detaching, goes to that DAO.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDBookNote;

import org.greenrobot.greendao.AbstractDao;

/**
 * JDBookNote rows in books.db, through BookDbManager rather than the book.db session.
 */
public class JdBookNoteDataForBooks extends JdBaseData<JDBookNote> {

    public JdBookNoteDataForBooks(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDBookNote, Long> init(Application application) {
        return BookDbManager.getJDBookNoteDao3(application);
    }
}
