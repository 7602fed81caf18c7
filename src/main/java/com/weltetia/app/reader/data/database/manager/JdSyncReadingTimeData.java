/*
 * Gives JdBaseData the SyncJDReadingTime DAO from SyncDbManager, so these rows are read and
 * written off the main thread through the inherited query and write helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;

import org.greenrobot.greendao.AbstractDao;

public class JdSyncReadingTimeData extends JdBaseData<SyncJDReadingTime> {

    public JdSyncReadingTimeData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<SyncJDReadingTime, Long> init(Application application) {
        return SyncDbManager.getSyncJDReadingTimeDao(application);
    }
}
