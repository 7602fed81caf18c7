/*
 * Gives JdBaseData the SyncJDBookMark DAO from SyncDbManager, so these rows are read and written
 * off the main thread through the inherited query and write helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMark;

import org.greenrobot.greendao.AbstractDao;

public class JdSyncBookMarkData extends JdBaseData<SyncJDBookMark> {

    public JdSyncBookMarkData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<SyncJDBookMark, Long> init(Application application) {
        return SyncDbManager.getSyncJDBookMarkDao(application);
    }
}
