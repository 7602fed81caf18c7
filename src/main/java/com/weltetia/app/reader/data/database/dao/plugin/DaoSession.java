package com.weltetia.app.reader.data.database.dao.plugin;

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

    private final DaoConfig jDPluginModelDaoConfig;
    private final DaoConfig jDFontTypefaceDaoConfig;

    private final JDPluginModelDao jDPluginModelDao;
    private final JDFontTypefaceDao jDFontTypefaceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        jDPluginModelDaoConfig = daoConfigMap.get(JDPluginModelDao.class).clone();
        jDPluginModelDaoConfig.initIdentityScope(type);

        jDFontTypefaceDaoConfig = daoConfigMap.get(JDFontTypefaceDao.class).clone();
        jDFontTypefaceDaoConfig.initIdentityScope(type);

        jDPluginModelDao = new JDPluginModelDao(jDPluginModelDaoConfig, this);
        jDFontTypefaceDao = new JDFontTypefaceDao(jDFontTypefaceDaoConfig, this);

        registerDao(JDPluginModel.class, jDPluginModelDao);
        registerDao(JDFontTypeface.class, jDFontTypefaceDao);
    }
    
    public void clear() {
        jDPluginModelDaoConfig.clearIdentityScope();
        jDFontTypefaceDaoConfig.clearIdentityScope();
    }

    public JDPluginModelDao getJDPluginModelDao() {
        return jDPluginModelDao;
    }

    public JDFontTypefaceDao getJDFontTypefaceDao() {
        return jDFontTypefaceDao;
    }
}
