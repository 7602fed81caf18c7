package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.team.JDRecommendModel;

import org.greenrobot.greendao.AbstractDao;

/**
 * JDRecommendModel rows; the DAO comes from TeamDbManager.
 */
public class JDRecommendData extends JdBaseData<JDRecommendModel> {

    public JDRecommendData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDRecommendModel, Long> init(Application application) {
        return TeamDbManager.getJDRecommendModelDao(application);
    }
}
