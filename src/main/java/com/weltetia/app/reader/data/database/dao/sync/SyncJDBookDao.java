package com.weltetia.app.reader.data.database.dao.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "SyncJDBook".
*/
public class SyncJDBookDao extends AbstractDao<SyncJDBook, Long> {

    public static final String TABLENAME = "SyncJDBook";

    /**
     * Properties of entity SyncJDBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookRowId = new Property(1, long.class, "bookRowId", false, "BOOK_ROW_ID");
        public final static Property BookServerId = new Property(2, long.class, "bookServerId", false, "BOOK_SERVER_ID");
        public final static Property Action = new Property(3, int.class, "action", false, "ACTION");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property TeamId = new Property(5, String.class, "teamId", false, "TEAM_ID");
    }


    public SyncJDBookDao(DaoConfig config) {
        super(config);
    }
    
    public SyncJDBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SyncJDBook\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ROW_ID\" INTEGER NOT NULL ," + // 1: bookRowId
                "\"BOOK_SERVER_ID\" INTEGER NOT NULL ," + // 2: bookServerId
                "\"ACTION\" INTEGER NOT NULL ," + // 3: action
                "\"USER_ID\" TEXT," + // 4: userId
                "\"TEAM_ID\" TEXT);"); // 5: teamId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SyncJDBook\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncJDBook entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookRowId());
        stmt.bindLong(3, entity.getBookServerId());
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
    protected final void bindValues(SQLiteStatement stmt, SyncJDBook entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookRowId());
        stmt.bindLong(3, entity.getBookServerId());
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
    public SyncJDBook readEntity(Cursor cursor, int offset) {
        SyncJDBook entity = new SyncJDBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookRowId
            cursor.getLong(offset + 2), // bookServerId
            cursor.getInt(offset + 3), // action
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // teamId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SyncJDBook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookRowId(cursor.getLong(offset + 1));
        entity.setBookServerId(cursor.getLong(offset + 2));
        entity.setAction(cursor.getInt(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeamId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SyncJDBook entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SyncJDBook entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncJDBook entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
