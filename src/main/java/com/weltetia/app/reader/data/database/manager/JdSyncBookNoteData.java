/*
 * Gives JdBaseData the SyncJDBookNote DAO from SyncDbManager, so these rows are read and written
 * off the main thread through the inherited query and write helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNote;

import org.greenrobot.greendao.AbstractDao;

public class JdSyncBookNoteData extends JdBaseData<SyncJDBookNote> {

    public JdSyncBookNoteData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<SyncJDBookNote, Long> init(Application application) {
        return SyncDbManager.getSyncJDBookNoteDao(application);
    }
}
