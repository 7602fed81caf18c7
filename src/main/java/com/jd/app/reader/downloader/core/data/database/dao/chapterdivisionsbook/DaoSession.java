/*
 * Holds the one DAO for chapter-download records, built from the configuration a DaoMaster
 * registered. The constructor clones that configuration so that each session gets its own identity
 * scope, and clear empties that scope.
 */
package com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

@SuppressWarnings("EHCR")
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig jDChapterDivisionsBookStoreModelDaoConfig;

    private final JDChapterDivisionsBookStoreModelDao jDChapterDivisionsBookStoreModelDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>,
                      DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map; if the DAO class was never registered, get returns null and clone throws.
        jDChapterDivisionsBookStoreModelDaoConfig = daoConfigMap.get(JDChapterDivisionsBookStoreModelDao.class).clone();
        jDChapterDivisionsBookStoreModelDaoConfig.initIdentityScope(type);

        jDChapterDivisionsBookStoreModelDao = new JDChapterDivisionsBookStoreModelDao(jDChapterDivisionsBookStoreModelDaoConfig, this);

        // Registering under the entity class lets the base session route generic calls for this
        // type to the DAO.
        registerDao(JDChapterDivisionsBookStoreModel.class, jDChapterDivisionsBookStoreModelDao);
    }
    
    public void clear() {
        // Drops only cached entities; rows in the database stay as they are.
        jDChapterDivisionsBookStoreModelDaoConfig.clearIdentityScope();
    }

    public JDChapterDivisionsBookStoreModelDao getJDChapterDivisionsBookStoreModelDao() {
        return jDChapterDivisionsBookStoreModelDao;
    }

}
