/*
 * Gives JdBaseData the SyncJDBook DAO from SyncDbManager, so these rows are read and written off
 * the main thread through the inherited helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.sync.SyncJDBook;

import org.greenrobot.greendao.AbstractDao;

public class JdSyncBookData extends JdBaseData<SyncJDBook> {

    public JdSyncBookData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<SyncJDBook, Long> init(Application application) {
        return SyncDbManager.getSyncJDBookDao(application);
    }
}
