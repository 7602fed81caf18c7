/*
 * Gives JdBaseData the SyncBookReward DAO from SyncDbManager, so these rows are read and written
 * off the main thread through the inherited query and write helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.sync.SyncBookReward;

import org.greenrobot.greendao.AbstractDao;

public class JdSyncBookRewardData extends JdBaseData<SyncBookReward> {

    public JdSyncBookRewardData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<SyncBookReward, Long> init(Application application) {
        return SyncDbManager.getSyncBookRewardDao(application);
    }
}
