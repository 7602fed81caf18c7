package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.books.JDBookNote;

import org.greenrobot.greendao.AbstractDao;

/**
 * JDBookNote rows of the dao.books package, through BookDbManager rather than the book.db session.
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
