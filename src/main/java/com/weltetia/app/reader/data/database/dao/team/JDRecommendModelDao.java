package com.weltetia.app.reader.data.database.dao.team;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "JDRecommendModel".
*/
public class JDRecommendModelDao extends AbstractDao<JDRecommendModel, Long> {

    public static final String TABLENAME = "JDRecommendModel";

    /**
     * Properties of entity JDRecommendModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property TeamId = new Property(3, String.class, "teamId", false, "TEAM_ID");
        public final static Property SendName = new Property(4, String.class, "sendName", false, "SEND_NAME");
        public final static Property SendMsg = new Property(5, String.class, "sendMsg", false, "SEND_MSG");
        public final static Property SendSign = new Property(6, String.class, "sendSign", false, "SEND_SIGN");
        public final static Property SendType = new Property(7, String.class, "sendType", false, "SEND_TYPE");
        public final static Property SendTag = new Property(8, String.class, "sendTag", false, "SEND_TAG");
    }


    public JDRecommendModelDao(DaoConfig config) {
        super(config);
    }
    
    public JDRecommendModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JDRecommendModel\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"TEAM_ID\" TEXT," + // 3: teamId
                "\"SEND_NAME\" TEXT," + // 4: sendName
                "\"SEND_MSG\" TEXT," + // 5: sendMsg
                "\"SEND_SIGN\" TEXT," + // 6: sendSign
                "\"SEND_TYPE\" TEXT," + // 7: sendType
                "\"SEND_TAG\" TEXT);"); // 8: sendTag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDRecommendModel\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JDRecommendModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(4, teamId);
        }

        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(5, sendName);
        }

        String sendMsg = entity.getSendMsg();
        if (sendMsg != null) {
            stmt.bindString(6, sendMsg);
        }

        String sendSign = entity.getSendSign();
        if (sendSign != null) {
            stmt.bindString(7, sendSign);
        }

        String sendType = entity.getSendType();
        if (sendType != null) {
            stmt.bindString(8, sendType);
        }

        String sendTag = entity.getSendTag();
        if (sendTag != null) {
            stmt.bindString(9, sendTag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JDRecommendModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(4, teamId);
        }

        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(5, sendName);
        }

        String sendMsg = entity.getSendMsg();
        if (sendMsg != null) {
            stmt.bindString(6, sendMsg);
        }

        String sendSign = entity.getSendSign();
        if (sendSign != null) {
            stmt.bindString(7, sendSign);
        }

        String sendType = entity.getSendType();
        if (sendType != null) {
            stmt.bindString(8, sendType);
        }

        String sendTag = entity.getSendTag();
        if (sendTag != null) {
            stmt.bindString(9, sendTag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JDRecommendModel readEntity(Cursor cursor, int offset) {
        JDRecommendModel entity = new JDRecommendModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // teamId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sendName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sendMsg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendSign
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sendType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // sendTag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JDRecommendModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeamId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSendName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendSign(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSendType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendTag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JDRecommendModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JDRecommendModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JDRecommendModel entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
