/*
 * Gives JdBaseData the SyncVersion DAO from SyncDbManager, so these rows are read and written off
 * the main thread through the inherited helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.sync.SyncVersion;

import org.greenrobot.greendao.AbstractDao;

public class SyncVersionData extends JdBaseData<SyncVersion> {

    public SyncVersionData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<SyncVersion, Long> init(Application application) {
        return SyncDbManager.getSyncVersionDao(application);
    }
}
