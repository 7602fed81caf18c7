package com.weltetia.app.reader.data.database.dao.sync;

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

    private final DaoConfig syncJDBookDaoConfig;
    private final DaoConfig syncJDBookMarkDaoConfig;
    private final DaoConfig syncJDBookNoteDaoConfig;
    private final DaoConfig syncFolderDaoConfig;
    private final DaoConfig syncJDReadingTimeDaoConfig;
    private final DaoConfig syncBookRewardDaoConfig;
    private final DaoConfig syncVersionDaoConfig;

    private final SyncJDBookDao syncJDBookDao;
    private final SyncJDBookMarkDao syncJDBookMarkDao;
    private final SyncJDBookNoteDao syncJDBookNoteDao;
    private final SyncFolderDao syncFolderDao;
    private final SyncJDReadingTimeDao syncJDReadingTimeDao;
    private final SyncBookRewardDao syncBookRewardDao;
    private final SyncVersionDao syncVersionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        syncJDBookDaoConfig = daoConfigMap.get(SyncJDBookDao.class).clone();
        syncJDBookDaoConfig.initIdentityScope(type);

        syncJDBookMarkDaoConfig = daoConfigMap.get(SyncJDBookMarkDao.class).clone();
        syncJDBookMarkDaoConfig.initIdentityScope(type);

        syncJDBookNoteDaoConfig = daoConfigMap.get(SyncJDBookNoteDao.class).clone();
        syncJDBookNoteDaoConfig.initIdentityScope(type);

        syncFolderDaoConfig = daoConfigMap.get(SyncFolderDao.class).clone();
        syncFolderDaoConfig.initIdentityScope(type);

        syncJDReadingTimeDaoConfig = daoConfigMap.get(SyncJDReadingTimeDao.class).clone();
        syncJDReadingTimeDaoConfig.initIdentityScope(type);

        syncBookRewardDaoConfig = daoConfigMap.get(SyncBookRewardDao.class).clone();
        syncBookRewardDaoConfig.initIdentityScope(type);

        syncVersionDaoConfig = daoConfigMap.get(SyncVersionDao.class).clone();
        syncVersionDaoConfig.initIdentityScope(type);

        syncJDBookDao = new SyncJDBookDao(syncJDBookDaoConfig, this);
        syncJDBookMarkDao = new SyncJDBookMarkDao(syncJDBookMarkDaoConfig, this);
        syncJDBookNoteDao = new SyncJDBookNoteDao(syncJDBookNoteDaoConfig, this);
        syncFolderDao = new SyncFolderDao(syncFolderDaoConfig, this);
        syncJDReadingTimeDao = new SyncJDReadingTimeDao(syncJDReadingTimeDaoConfig, this);
        syncBookRewardDao = new SyncBookRewardDao(syncBookRewardDaoConfig, this);
        syncVersionDao = new SyncVersionDao(syncVersionDaoConfig, this);

        registerDao(SyncJDBook.class, syncJDBookDao);
        registerDao(SyncJDBookMark.class, syncJDBookMarkDao);
        registerDao(SyncJDBookNote.class, syncJDBookNoteDao);
        registerDao(SyncFolder.class, syncFolderDao);
        registerDao(SyncJDReadingTime.class, syncJDReadingTimeDao);
        registerDao(SyncBookReward.class, syncBookRewardDao);
        registerDao(SyncVersion.class, syncVersionDao);
    }
    
    public void clear() {
        syncJDBookDaoConfig.clearIdentityScope();
        syncJDBookMarkDaoConfig.clearIdentityScope();
        syncJDBookNoteDaoConfig.clearIdentityScope();
        syncFolderDaoConfig.clearIdentityScope();
        syncJDReadingTimeDaoConfig.clearIdentityScope();
        syncBookRewardDaoConfig.clearIdentityScope();
        syncVersionDaoConfig.clearIdentityScope();
    }

    public SyncJDBookDao getSyncJDBookDao() {
        return syncJDBookDao;
    }

    public SyncJDBookMarkDao getSyncJDBookMarkDao() {
        return syncJDBookMarkDao;
    }

    public SyncJDBookNoteDao getSyncJDBookNoteDao() {
        return syncJDBookNoteDao;
    }

    public SyncFolderDao getSyncFolderDao() {
        return syncFolderDao;
    }

    public SyncJDReadingTimeDao getSyncJDReadingTimeDao() {
        return syncJDReadingTimeDao;
    }

    public SyncBookRewardDao getSyncBookRewardDao() {
        return syncBookRewardDao;
    }

    public SyncVersionDao getSyncVersionDao() {
        return syncVersionDao;
    }
}
