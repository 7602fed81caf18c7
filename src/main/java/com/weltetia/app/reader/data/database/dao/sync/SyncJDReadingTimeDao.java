package com.weltetia.app.reader.data.database.dao.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "SyncJDReadingTime".
*/
public class SyncJDReadingTimeDao extends AbstractDao<SyncJDReadingTime, Long> {

    public static final String TABLENAME = "SyncJDReadingTime";

    /**
     * Properties of entity SyncJDReadingTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookRowId = new Property(1, long.class, "bookRowId", false, "BOOK_ROW_ID");
        public final static Property BookServerId = new Property(2, long.class, "bookServerId", false, "BOOK_SERVER_ID");
        public final static Property From = new Property(3, int.class, "from", false, "FROM");
        public final static Property StartChapter = new Property(4, String.class, "startChapter", false, "START_CHAPTER");
        public final static Property EndChapter = new Property(5, String.class, "endChapter", false, "END_CHAPTER");
        public final static Property StartParaIndex = new Property(6, int.class, "startParaIndex", false, "START_PARA_INDEX");
        public final static Property EndParaIndex = new Property(7, int.class, "endParaIndex", false, "END_PARA_INDEX");
        public final static Property StartPdfPage = new Property(8, int.class, "startPdfPage", false, "START_PDF_PAGE");
        public final static Property EndPdfPage = new Property(9, int.class, "endPdfPage", false, "END_PDF_PAGE");
        public final static Property StartTime = new Property(10, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(11, long.class, "endTime", false, "END_TIME");
        public final static Property Length = new Property(12, long.class, "length", false, "LENGTH");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property Action = new Property(14, int.class, "action", false, "ACTION");
        public final static Property UserId = new Property(15, String.class, "userId", false, "USER_ID");
        public final static Property TeamId = new Property(16, String.class, "teamId", false, "TEAM_ID");
    }


    public SyncJDReadingTimeDao(DaoConfig config) {
        super(config);
    }
    
    public SyncJDReadingTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SyncJDReadingTime\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ROW_ID\" INTEGER NOT NULL ," + // 1: bookRowId
                "\"BOOK_SERVER_ID\" INTEGER NOT NULL ," + // 2: bookServerId
                "\"FROM\" INTEGER NOT NULL ," + // 3: from
                "\"START_CHAPTER\" TEXT," + // 4: startChapter
                "\"END_CHAPTER\" TEXT," + // 5: endChapter
                "\"START_PARA_INDEX\" INTEGER NOT NULL ," + // 6: startParaIndex
                "\"END_PARA_INDEX\" INTEGER NOT NULL ," + // 7: endParaIndex
                "\"START_PDF_PAGE\" INTEGER NOT NULL ," + // 8: startPdfPage
                "\"END_PDF_PAGE\" INTEGER NOT NULL ," + // 9: endPdfPage
                "\"START_TIME\" INTEGER NOT NULL ," + // 10: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 11: endTime
                "\"LENGTH\" INTEGER NOT NULL ," + // 12: length
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"ACTION\" INTEGER NOT NULL ," + // 14: action
                "\"USER_ID\" TEXT," + // 15: userId
                "\"TEAM_ID\" TEXT);"); // 16: teamId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SyncJDReadingTime\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncJDReadingTime entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookRowId());
        stmt.bindLong(3, entity.getBookServerId());
        stmt.bindLong(4, entity.getFrom());

        String startChapter = entity.getStartChapter();
        if (startChapter != null) {
            stmt.bindString(5, startChapter);
        }

        String endChapter = entity.getEndChapter();
        if (endChapter != null) {
            stmt.bindString(6, endChapter);
        }
        stmt.bindLong(7, entity.getStartParaIndex());
        stmt.bindLong(8, entity.getEndParaIndex());
        stmt.bindLong(9, entity.getStartPdfPage());
        stmt.bindLong(10, entity.getEndPdfPage());
        stmt.bindLong(11, entity.getStartTime());
        stmt.bindLong(12, entity.getEndTime());
        stmt.bindLong(13, entity.getLength());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getAction());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(17, teamId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncJDReadingTime entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookRowId());
        stmt.bindLong(3, entity.getBookServerId());
        stmt.bindLong(4, entity.getFrom());

        String startChapter = entity.getStartChapter();
        if (startChapter != null) {
            stmt.bindString(5, startChapter);
        }

        String endChapter = entity.getEndChapter();
        if (endChapter != null) {
            stmt.bindString(6, endChapter);
        }
        stmt.bindLong(7, entity.getStartParaIndex());
        stmt.bindLong(8, entity.getEndParaIndex());
        stmt.bindLong(9, entity.getStartPdfPage());
        stmt.bindLong(10, entity.getEndPdfPage());
        stmt.bindLong(11, entity.getStartTime());
        stmt.bindLong(12, entity.getEndTime());
        stmt.bindLong(13, entity.getLength());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getAction());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(17, teamId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SyncJDReadingTime readEntity(Cursor cursor, int offset) {
        SyncJDReadingTime entity = new SyncJDReadingTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookRowId
            cursor.getLong(offset + 2), // bookServerId
            cursor.getInt(offset + 3), // from
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startChapter
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endChapter
            cursor.getInt(offset + 6), // startParaIndex
            cursor.getInt(offset + 7), // endParaIndex
            cursor.getInt(offset + 8), // startPdfPage
            cursor.getInt(offset + 9), // endPdfPage
            cursor.getLong(offset + 10), // startTime
            cursor.getLong(offset + 11), // endTime
            cursor.getLong(offset + 12), // length
            cursor.getInt(offset + 13), // type
            cursor.getInt(offset + 14), // action
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // teamId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SyncJDReadingTime entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookRowId(cursor.getLong(offset + 1));
        entity.setBookServerId(cursor.getLong(offset + 2));
        entity.setFrom(cursor.getInt(offset + 3));
        entity.setStartChapter(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndChapter(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartParaIndex(cursor.getInt(offset + 6));
        entity.setEndParaIndex(cursor.getInt(offset + 7));
        entity.setStartPdfPage(cursor.getInt(offset + 8));
        entity.setEndPdfPage(cursor.getInt(offset + 9));
        entity.setStartTime(cursor.getLong(offset + 10));
        entity.setEndTime(cursor.getLong(offset + 11));
        entity.setLength(cursor.getLong(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        entity.setAction(cursor.getInt(offset + 14));
        entity.setUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTeamId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SyncJDReadingTime entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SyncJDReadingTime entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncJDReadingTime entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
