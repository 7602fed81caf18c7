/*
 * Gives callers one unit of work over the database by holding the single DAO for download records.
 * The DAO is built from this session's own copy of the master's configuration, so each session
 * keeps a separate cache of loaded entities.
 */
package com.jd.app.reader.downloader.core.data.database.dao.thewholebook;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final JDTheWholeBookStoreModelDao jDTheWholeBookStoreModelDao;
    private final DaoConfig jDTheWholeBookStoreModelDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope apart from other sessions created from the
        // same map.
        jDTheWholeBookStoreModelDaoConfig = daoConfigMap.get(JDTheWholeBookStoreModelDao.class).clone();
        jDTheWholeBookStoreModelDaoConfig.initIdentityScope(type);
        jDTheWholeBookStoreModelDao = new JDTheWholeBookStoreModelDao(jDTheWholeBookStoreModelDaoConfig, this);
        registerDao(JDTheWholeBookStoreModel.class, jDTheWholeBookStoreModelDao);
    }

    /**
     * Dropping cached entities makes later loads rebuild objects from the database rows.
     */
    public void clear() {
        jDTheWholeBookStoreModelDaoConfig.clearIdentityScope();
    }

    public JDTheWholeBookStoreModelDao getJDTheWholeBookStoreModelDao() {
        return jDTheWholeBookStoreModelDao;
    }

}
