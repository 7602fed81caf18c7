/*
 * Opens a session that holds one DAO for download-failure records, built on a private copy of its
 * config with an identity scope of the requested type and registered under the entity class.
 */
package com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig jDDownloadFailedRecordModelDaoConfig;

    private final JDDownloadFailedRecordModelDao jDDownloadFailedRecordModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same map; if the map lacks this DAO class, get returns null and clone throws
        // NullPointerException.
        jDDownloadFailedRecordModelDaoConfig = daoConfigMap.get(JDDownloadFailedRecordModelDao.class).clone();
        jDDownloadFailedRecordModelDaoConfig.initIdentityScope(type);

        jDDownloadFailedRecordModelDao = new JDDownloadFailedRecordModelDao(jDDownloadFailedRecordModelDaoConfig, this);

        registerDao(JDDownloadFailedRecordModel.class, jDDownloadFailedRecordModelDao);
    }
    
    public void clear() {
        jDDownloadFailedRecordModelDaoConfig.clearIdentityScope();
    }

    public JDDownloadFailedRecordModelDao getJDDownloadFailedRecordModelDao() {
        return jDDownloadFailedRecordModelDao;
    }

}
