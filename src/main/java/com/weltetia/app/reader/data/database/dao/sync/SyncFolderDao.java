package com.weltetia.app.reader.data.database.dao.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "SyncFolder".
*/
public class SyncFolderDao extends AbstractDao<SyncFolder, Long> {

    public static final String TABLENAME = "SyncFolder";

    /**
     * Properties of entity SyncFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderRowId = new Property(1, long.class, "folderRowId", false, "FOLDER_ROW_ID");
        public final static Property CategoryServerId = new Property(2, String.class, "categoryServerId", false, "CATEGORY_SERVER_ID");
        public final static Property Action = new Property(3, int.class, "action", false, "ACTION");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property TeamId = new Property(5, String.class, "teamId", false, "TEAM_ID");
    }


    public SyncFolderDao(DaoConfig config) {
        super(config);
    }
    
    public SyncFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SyncFolder\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FOLDER_ROW_ID\" INTEGER NOT NULL ," + // 1: folderRowId
                "\"CATEGORY_SERVER_ID\" TEXT," + // 2: categoryServerId
                "\"ACTION\" INTEGER NOT NULL ," + // 3: action
                "\"USER_ID\" TEXT," + // 4: userId
                "\"TEAM_ID\" TEXT);"); // 5: teamId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SyncFolder\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncFolder entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFolderRowId());

        String categoryServerId = entity.getCategoryServerId();
        if (categoryServerId != null) {
            stmt.bindString(3, categoryServerId);
        }
        stmt.bindLong(4, entity.getAction());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(6, teamId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncFolder entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFolderRowId());

        String categoryServerId = entity.getCategoryServerId();
        if (categoryServerId != null) {
            stmt.bindString(3, categoryServerId);
        }
        stmt.bindLong(4, entity.getAction());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(6, teamId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SyncFolder readEntity(Cursor cursor, int offset) {
        SyncFolder entity = new SyncFolder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // folderRowId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // categoryServerId
            cursor.getInt(offset + 3), // action
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // teamId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SyncFolder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderRowId(cursor.getLong(offset + 1));
        entity.setCategoryServerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAction(cursor.getInt(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeamId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SyncFolder entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SyncFolder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncFolder entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
