/*
 * Points every JdBaseData operation at the JDBookNote DAO of the shared book.db session from
 * BookSessionHolder, with the base class's thread check and cache detaching.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDBookNote;

import org.greenrobot.greendao.AbstractDao;

public class JdBookNoteData extends JdBaseData<JDBookNote> {

    public JdBookNoteData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDBookNote, Long> init(Application application) {
        return BookSessionHolder.getJDBookNoteDao(application);
    }
}
