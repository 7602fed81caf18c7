package com.weltetia.app.reader.data.database.dao.book;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "JDFolder".
*/
public class JDFolderDao extends AbstractDao<JDFolder, Long> {

    public static final String TABLENAME = "JDFolder";

    /**
     * Properties of entity JDFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, String.class, "serverId", false, "SERVER_ID");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property FolderChangeTime = new Property(3, long.class, "folderChangeTime", false, "FOLDER_CHANGE_TIME");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property LocalUUID = new Property(5, String.class, "localUUID", false, "LOCAL_UUID");
        public final static Property TeamId = new Property(6, String.class, "teamId", false, "TEAM_ID");
        public final static Property ExtStrA = new Property(7, String.class, "extStrA", false, "EXT_STR_A");
        public final static Property ExtStrB = new Property(8, String.class, "extStrB", false, "EXT_STR_B");
        public final static Property ExtStrC = new Property(9, String.class, "extStrC", false, "EXT_STR_C");
        public final static Property ExtStrD = new Property(10, String.class, "extStrD", false, "EXT_STR_D");
        public final static Property ExtStrE = new Property(11, String.class, "extStrE", false, "EXT_STR_E");
        public final static Property ExtLongA = new Property(12, long.class, "extLongA", false, "EXT_LONG_A");
        public final static Property ExtLongB = new Property(13, long.class, "extLongB", false, "EXT_LONG_B");
        public final static Property ExtLongC = new Property(14, long.class, "extLongC", false, "EXT_LONG_C");
    }


    public JDFolderDao(DaoConfig config) {
        super(config);
    }
    
    public JDFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JDFolder\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" TEXT," + // 1: serverId
                "\"FOLDER_NAME\" TEXT," + // 2: folderName
                "\"FOLDER_CHANGE_TIME\" INTEGER NOT NULL ," + // 3: folderChangeTime
                "\"USER_ID\" TEXT," + // 4: userId
                "\"LOCAL_UUID\" TEXT," + // 5: localUUID
                "\"TEAM_ID\" TEXT," + // 6: teamId
                "\"EXT_STR_A\" TEXT," + // 7: extStrA
                "\"EXT_STR_B\" TEXT," + // 8: extStrB
                "\"EXT_STR_C\" TEXT," + // 9: extStrC
                "\"EXT_STR_D\" TEXT," + // 10: extStrD
                "\"EXT_STR_E\" TEXT," + // 11: extStrE
                "\"EXT_LONG_A\" INTEGER NOT NULL ," + // 12: extLongA
                "\"EXT_LONG_B\" INTEGER NOT NULL ," + // 13: extLongB
                "\"EXT_LONG_C\" INTEGER NOT NULL );"); // 14: extLongC
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDFolder\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JDFolder entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
        stmt.bindLong(4, entity.getFolderChangeTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String localUUID = entity.getLocalUUID();
        if (localUUID != null) {
            stmt.bindString(6, localUUID);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(7, teamId);
        }

        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(8, extStrA);
        }

        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(9, extStrB);
        }

        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(10, extStrC);
        }

        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(11, extStrD);
        }

        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(12, extStrE);
        }
        stmt.bindLong(13, entity.getExtLongA());
        stmt.bindLong(14, entity.getExtLongB());
        stmt.bindLong(15, entity.getExtLongC());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JDFolder entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
        stmt.bindLong(4, entity.getFolderChangeTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String localUUID = entity.getLocalUUID();
        if (localUUID != null) {
            stmt.bindString(6, localUUID);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(7, teamId);
        }

        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(8, extStrA);
        }

        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(9, extStrB);
        }

        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(10, extStrC);
        }

        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(11, extStrD);
        }

        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(12, extStrE);
        }
        stmt.bindLong(13, entity.getExtLongA());
        stmt.bindLong(14, entity.getExtLongB());
        stmt.bindLong(15, entity.getExtLongC());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JDFolder readEntity(Cursor cursor, int offset) {
        JDFolder entity = new JDFolder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderName
            cursor.getLong(offset + 3), // folderChangeTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localUUID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // teamId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extStrA
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extStrB
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extStrC
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extStrD
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extStrE
            cursor.getLong(offset + 12), // extLongA
            cursor.getLong(offset + 13), // extLongB
            cursor.getLong(offset + 14) // extLongC
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JDFolder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolderChangeTime(cursor.getLong(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalUUID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTeamId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtStrA(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtStrB(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtStrC(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtStrD(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtStrE(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtLongA(cursor.getLong(offset + 12));
        entity.setExtLongB(cursor.getLong(offset + 13));
        entity.setExtLongC(cursor.getLong(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JDFolder entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JDFolder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JDFolder entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
