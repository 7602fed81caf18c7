package com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "JDDownloadFailedRecordModel".
 */
public class JDDownloadFailedRecordModelDao extends AbstractDao<JDDownloadFailedRecordModel, Long> {

    public static final String TABLENAME = "JDDownloadFailedRecordModel";

    /**
     * Properties of entity JDDownloadFailedRecordModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EbookId = new Property(1, long.class, "ebookId", false, "EBOOK_ID");
        public final static Property ChapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property FileDownloadUrl = new Property(3, String.class, "fileDownloadUrl", false, "FILE_DOWNLOAD_URL");
        public final static Property FilePath = new Property(4, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileDownloadMode = new Property(5, int.class, "fileDownloadMode", false, "FILE_DOWNLOAD_MODE");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property Created = new Property(7, String.class, "created", false, "CREATED");
        public final static Property ExtStrA = new Property(8, String.class, "extStrA", false, "EXT_STR_A");
        public final static Property ExtStrB = new Property(9, String.class, "extStrB", false, "EXT_STR_B");
        public final static Property ExtStrC = new Property(10, String.class, "extStrC", false, "EXT_STR_C");
        public final static Property ExtStrD = new Property(11, String.class, "extStrD", false, "EXT_STR_D");
        public final static Property ExtStrE = new Property(12, String.class, "extStrE", false, "EXT_STR_E");
        public final static Property ExtLongA = new Property(13, long.class, "extLongA", false, "EXT_LONG_A");
        public final static Property ExtLongB = new Property(14, long.class, "extLongB", false, "EXT_LONG_B");
        public final static Property ExtLongC = new Property(15, long.class, "extLongC", false, "EXT_LONG_C");
    }


    public JDDownloadFailedRecordModelDao(DaoConfig config) {
        super(config);
    }

    public JDDownloadFailedRecordModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JDDownloadFailedRecordModel\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EBOOK_ID\" INTEGER NOT NULL ," + // 1: ebookId
                "\"CHAPTER_ID\" TEXT," + // 2: chapterId
                "\"FILE_DOWNLOAD_URL\" TEXT," + // 3: fileDownloadUrl
                "\"FILE_PATH\" TEXT," + // 4: filePath
                "\"FILE_DOWNLOAD_MODE\" INTEGER NOT NULL ," + // 5: fileDownloadMode
                "\"USER_ID\" TEXT," + // 6: userId
                "\"CREATED\" TEXT," + // 7: created
                "\"EXT_STR_A\" TEXT," + // 8: extStrA
                "\"EXT_STR_B\" TEXT," + // 9: extStrB
                "\"EXT_STR_C\" TEXT," + // 10: extStrC
                "\"EXT_STR_D\" TEXT," + // 11: extStrD
                "\"EXT_STR_E\" TEXT," + // 12: extStrE
                "\"EXT_LONG_A\" INTEGER NOT NULL ," + // 13: extLongA
                "\"EXT_LONG_B\" INTEGER NOT NULL ," + // 14: extLongB
                "\"EXT_LONG_C\" INTEGER NOT NULL );"); // 15: extLongC
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDDownloadFailedRecordModel\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JDDownloadFailedRecordModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEbookId());

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }

        String fileDownloadUrl = entity.getFileDownloadUrl();
        if (fileDownloadUrl != null) {
            stmt.bindString(4, fileDownloadUrl);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
        stmt.bindLong(6, entity.getFileDownloadMode());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }

        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(8, created);
        }

        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(9, extStrA);
        }

        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(10, extStrB);
        }

        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(11, extStrC);
        }

        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(12, extStrD);
        }

        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(13, extStrE);
        }
        stmt.bindLong(14, entity.getExtLongA());
        stmt.bindLong(15, entity.getExtLongB());
        stmt.bindLong(16, entity.getExtLongC());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JDDownloadFailedRecordModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEbookId());

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }

        String fileDownloadUrl = entity.getFileDownloadUrl();
        if (fileDownloadUrl != null) {
            stmt.bindString(4, fileDownloadUrl);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
        stmt.bindLong(6, entity.getFileDownloadMode());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }

        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(8, created);
        }

        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(9, extStrA);
        }

        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(10, extStrB);
        }

        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(11, extStrC);
        }

        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(12, extStrD);
        }

        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(13, extStrE);
        }
        stmt.bindLong(14, entity.getExtLongA());
        stmt.bindLong(15, entity.getExtLongB());
        stmt.bindLong(16, entity.getExtLongC());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public JDDownloadFailedRecordModel readEntity(Cursor cursor, int offset) {
        JDDownloadFailedRecordModel entity = new JDDownloadFailedRecordModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getInt(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.getLong(offset + 13),
            cursor.getLong(offset + 14),
            cursor.getLong(offset + 15)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JDDownloadFailedRecordModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEbookId(cursor.getLong(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileDownloadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileDownloadMode(cursor.getInt(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreated(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtStrA(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtStrB(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtStrC(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtStrD(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtStrE(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtLongA(cursor.getLong(offset + 13));
        entity.setExtLongB(cursor.getLong(offset + 14));
        entity.setExtLongC(cursor.getLong(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(JDDownloadFailedRecordModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(JDDownloadFailedRecordModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JDDownloadFailedRecordModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
