/*
 * Opens a session for file-download records: one cloned config with its own identity scope, one
 * JDFileStoreModelDao built on it and registered for JDFileStoreModel, and clear() to drop the
 * entities cached in that scope.
 */
package com.jd.app.reader.downloader.core.data.database.dao.file;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig jDFileStoreModelDaoConfig;

    private final JDFileStoreModelDao jDFileStoreModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        jDFileStoreModelDaoConfig = daoConfigMap.get(JDFileStoreModelDao.class).clone();
        jDFileStoreModelDaoConfig.initIdentityScope(type);

        // Built after initIdentityScope because the DAO reads the scope from its config at
        // construction; swapping the two steps would leave the DAO without the chosen scope.
        jDFileStoreModelDao = new JDFileStoreModelDao(jDFileStoreModelDaoConfig, this);

        registerDao(JDFileStoreModel.class, jDFileStoreModelDao);
    }
    
    public void clear() {
        jDFileStoreModelDaoConfig.clearIdentityScope();
    }

    public JDFileStoreModelDao getJDFileStoreModelDao() {
        return jDFileStoreModelDao;
    }

}
