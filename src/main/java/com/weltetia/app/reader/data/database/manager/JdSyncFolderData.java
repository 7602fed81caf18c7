/*
 * Gives JdBaseData the SyncFolder DAO from SyncDbManager, so these rows are read and written off
 * the main thread through the inherited helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.sync.SyncFolder;

import org.greenrobot.greendao.AbstractDao;

public class JdSyncFolderData extends JdBaseData<SyncFolder> {

    public JdSyncFolderData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<SyncFolder, Long> init(Application application) {
        return SyncDbManager.getSyncFolderDao(application);
    }

}
