package com.weltetia.app.reader.data.database.dao.notebooks;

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

    private final DaoConfig noteBookDaoConfig;

    private final NoteBookDao noteBookDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        noteBookDaoConfig = daoConfigMap.get(NoteBookDao.class).clone();
        noteBookDaoConfig.initIdentityScope(type);

        noteBookDao = new NoteBookDao(noteBookDaoConfig, this);

        registerDao(NoteBook.class, noteBookDao);
    }
    
    public void clear() {
        noteBookDaoConfig.clearIdentityScope();
    }

    public NoteBookDao getNoteBookDao() {
        return noteBookDao;
    }
}
