package com.weltetia.app.reader.data.database.dao.splash_ad_record;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig splashAdRecordDaoConfig;

    private final SplashAdRecordDao splashAdRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        splashAdRecordDaoConfig = daoConfigMap.get(SplashAdRecordDao.class).clone();
        splashAdRecordDaoConfig.initIdentityScope(type);

        splashAdRecordDao = new SplashAdRecordDao(splashAdRecordDaoConfig, this);

        registerDao(SplashAdRecord.class, splashAdRecordDao);
    }
    
    public void clear() {
        splashAdRecordDaoConfig.clearIdentityScope();
    }

    public SplashAdRecordDao getSplashAdRecordDao() {
        return splashAdRecordDao;
    }
}
