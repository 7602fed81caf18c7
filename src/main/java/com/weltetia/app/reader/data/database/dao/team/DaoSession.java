package com.weltetia.app.reader.data.database.dao.team;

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

    private final DaoConfig jDRecommendModelDaoConfig;

    private final JDRecommendModelDao jDRecommendModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        jDRecommendModelDaoConfig = daoConfigMap.get(JDRecommendModelDao.class).clone();
        jDRecommendModelDaoConfig.initIdentityScope(type);

        jDRecommendModelDao = new JDRecommendModelDao(jDRecommendModelDaoConfig, this);

        registerDao(JDRecommendModel.class, jDRecommendModelDao);
    }
    
    public void clear() {
        jDRecommendModelDaoConfig.clearIdentityScope();
    }

    public JDRecommendModelDao getJDRecommendModelDao() {
        return jDRecommendModelDao;
    }
}
