/*
 * Holds one DAO per entity for a single session, each working on its own copy of the config so
 * that identity caches are not shared between sessions. The constructor first clones and scopes
 * the five configs, then builds the DAOs on them, and finally registers each DAO under its entity
 * class. clear empties all five caches at once.
 */
package com.weltetia.app.reader.data.database.dao.book;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    /**
     * Each config is kept beside its DAO so that clear can reach the identity scope that the DAO
     * uses.
     */
    private final DaoConfig jDBookDaoConfig;
    private final JDBookDao jDBookDao;
    private final DaoConfig jDBookMarkDaoConfig;

    private final JDBookMarkDao jDBookMarkDao;
    private final DaoConfig jDBookNoteDaoConfig;

    private final JDBookNoteDao jDBookNoteDao;
    private final DaoConfig jDFolderDaoConfig;

    private final JDFolderDao jDFolderDao;
    private final DaoConfig jDShelfItemDaoConfig;

    private final JDShelfItemDao jDShelfItemDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a class that DaoMaster did not register, and calling clone() on
        // that null throws NullPointerException. Cloning keeps this session's scope apart from
        // other sessions built from the same map.
        jDBookDaoConfig = daoConfigMap.get(JDBookDao.class).clone();
        jDBookDaoConfig.initIdentityScope(type);

        jDBookMarkDaoConfig = daoConfigMap.get(JDBookMarkDao.class).clone();
        jDBookMarkDaoConfig.initIdentityScope(type);

        jDBookNoteDaoConfig = daoConfigMap.get(JDBookNoteDao.class).clone();
        jDBookNoteDaoConfig.initIdentityScope(type);

        jDFolderDaoConfig = daoConfigMap.get(JDFolderDao.class).clone();
        jDFolderDaoConfig.initIdentityScope(type);

        jDShelfItemDaoConfig = daoConfigMap.get(JDShelfItemDao.class).clone();
        jDShelfItemDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because each DAO takes its
        // identity scope from the config when it is constructed.
        jDBookDao = new JDBookDao(jDBookDaoConfig, this);
        jDBookMarkDao = new JDBookMarkDao(jDBookMarkDaoConfig, this);
        jDBookNoteDao = new JDBookNoteDao(jDBookNoteDaoConfig, this);
        jDFolderDao = new JDFolderDao(jDFolderDaoConfig, this);
        jDShelfItemDao = new JDShelfItemDao(jDShelfItemDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete
        // calls find the matching DAO.
        registerDao(JDBook.class, jDBookDao);
        registerDao(JDBookMark.class, jDBookMarkDao);
        registerDao(JDBookNote.class, jDBookNoteDao);
        registerDao(JDFolder.class, jDFolderDao);
        registerDao(JDShelfItem.class, jDShelfItemDao);
    }

    public void clear() {
        // Drops the cached entities, so later loads read rows from the database again instead of
        // returning objects handed out earlier.
        jDBookDaoConfig.clearIdentityScope();
        jDBookMarkDaoConfig.clearIdentityScope();
        jDBookNoteDaoConfig.clearIdentityScope();
        jDFolderDaoConfig.clearIdentityScope();
        jDShelfItemDaoConfig.clearIdentityScope();
    }

    public JDBookDao getJDBookDao() {
        return jDBookDao;
    }

    public JDBookMarkDao getJDBookMarkDao() {
        return jDBookMarkDao;
    }

    public JDBookNoteDao getJDBookNoteDao() {
        return jDBookNoteDao;
    }

    public JDFolderDao getJDFolderDao() {
        return jDFolderDao;
    }

    public JDShelfItemDao getJDShelfItemDao() {
        return jDShelfItemDao;
    }

}
