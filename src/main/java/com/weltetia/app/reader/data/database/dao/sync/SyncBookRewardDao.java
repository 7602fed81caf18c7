package com.weltetia.app.reader.data.database.dao.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "SyncBookReward".
*/
public class SyncBookRewardDao extends AbstractDao<SyncBookReward, Long> {

    public static final String TABLENAME = "SyncBookReward";

    /**
     * Properties of entity SyncBookReward.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookServerId = new Property(1, long.class, "bookServerId", false, "BOOK_SERVER_ID");
        public final static Property ChapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property PdfPageIndex = new Property(3, int.class, "pdfPageIndex", false, "PDF_PAGE_INDEX");
        public final static Property FileFormat = new Property(4, int.class, "fileFormat", false, "FILE_FORMAT");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property TeamId = new Property(6, String.class, "teamId", false, "TEAM_ID");
    }


    public SyncBookRewardDao(DaoConfig config) {
        super(config);
    }
    
    public SyncBookRewardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SyncBookReward\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_SERVER_ID\" INTEGER NOT NULL ," + // 1: bookServerId
                "\"CHAPTER_ID\" TEXT," + // 2: chapterId
                "\"PDF_PAGE_INDEX\" INTEGER NOT NULL ," + // 3: pdfPageIndex
                "\"FILE_FORMAT\" INTEGER NOT NULL ," + // 4: fileFormat
                "\"USER_ID\" TEXT," + // 5: userId
                "\"TEAM_ID\" TEXT);"); // 6: teamId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SyncBookReward\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncBookReward entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookServerId());

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }
        stmt.bindLong(4, entity.getPdfPageIndex());
        stmt.bindLong(5, entity.getFileFormat());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(7, teamId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncBookReward entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookServerId());

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }
        stmt.bindLong(4, entity.getPdfPageIndex());
        stmt.bindLong(5, entity.getFileFormat());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(7, teamId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SyncBookReward readEntity(Cursor cursor, int offset) {
        SyncBookReward entity = new SyncBookReward( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookServerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterId
            cursor.getInt(offset + 3), // pdfPageIndex
            cursor.getInt(offset + 4), // fileFormat
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // teamId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SyncBookReward entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookServerId(cursor.getLong(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPdfPageIndex(cursor.getInt(offset + 3));
        entity.setFileFormat(cursor.getInt(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTeamId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SyncBookReward entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SyncBookReward entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncBookReward entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
