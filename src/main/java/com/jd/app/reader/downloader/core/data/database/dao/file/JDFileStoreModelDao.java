/*
 * Maps JDFileStoreModel objects to rows of the JDFileStoreModel table for greenDAO. Properties,
 * createTable, both bindValues overloads and readEntity share one column order, ordinal 0 (_id)
 * through 15 (EXT_LONG_C): statements bind column i at index i+1, and cursors read it at offset+i.
 * Inserts bind each non-null field; when id is null the _id slot stays unbound, SQLite assigns the
 * next key, and updateKeyAfterInsert writes it back into the entity so later updates and deletes
 * find the row.
 */
package com.jd.app.reader.downloader.core.data.database.dao.file;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "JDFileStoreModel".
 */
public class JDFileStoreModelDao extends AbstractDao<JDFileStoreModel, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "JDFileStoreModel";

    /**
     * Properties of entity JDFileStoreModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key, and it maps to _id. The ordinals below are the
         * cursor offsets readEntity uses, so adding a column means adding it here, in createTable,
         * in both bindValues methods and in both readEntity methods at the same position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DownloadId = new Property(1, Integer.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property FileDownloadUrl = new Property(2, String.class, "fileDownloadUrl", false, "FILE_DOWNLOAD_URL");
        public final static Property FileDownloadSavePath = new Property(3, String.class, "fileDownloadSavePath", false, "FILE_DOWNLOAD_SAVE_PATH");
        public final static Property Progress = new Property(4, long.class, "progress", false, "PROGRESS");
        public final static Property FileSize = new Property(5, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileDownloadState = new Property(6, int.class, "fileDownloadState", false, "FILE_DOWNLOAD_STATE");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property ExtStrA = new Property(8, String.class, "extStrA", false, "EXT_STR_A");
        public final static Property ExtStrB = new Property(9, String.class, "extStrB", false, "EXT_STR_B");
        public final static Property ExtStrC = new Property(10, String.class, "extStrC", false, "EXT_STR_C");
        public final static Property ExtStrD = new Property(11, String.class, "extStrD", false, "EXT_STR_D");
        public final static Property ExtStrE = new Property(12, String.class, "extStrE", false, "EXT_STR_E");
        public final static Property ExtLongA = new Property(13, long.class, "extLongA", false, "EXT_LONG_A");
        public final static Property ExtLongB = new Property(14, long.class, "extLongB", false, "EXT_LONG_B");
        public final static Property ExtLongC = new Property(15, long.class, "extLongC", false, "EXT_LONG_C");
    }


    /**
     * Builds the DAO without a session; the two-argument form, which DaoSession uses, ties it to
     * one.
     */
    public JDFileStoreModelDao(DaoConfig config) {
        super(config);
    }
    
    public JDFileStoreModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
        // does nothing; with false a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DOWNLOAD_ID is UNIQUE but nullable, so many rows may hold NULL, yet no two may share a
        // number such as the entity default -10; apart from _id and DOWNLOAD_ID, only the EXT_STR
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JDFileStoreModel\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOWNLOAD_ID\" INTEGER UNIQUE ," + // 1: downloadId
                "\"FILE_DOWNLOAD_URL\" TEXT NOT NULL ," + // 2: fileDownloadUrl
                "\"FILE_DOWNLOAD_SAVE_PATH\" TEXT NOT NULL ," + // 3: fileDownloadSavePath
                "\"PROGRESS\" INTEGER NOT NULL ," + // 4: progress
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 5: fileSize
                "\"FILE_DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 6: fileDownloadState
                "\"USER_ID\" TEXT NOT NULL ," + // 7: userId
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
        // ifExists adds IF EXISTS, so dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDFileStoreModel\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JDFileStoreModel entity) {
        // greenDAO reuses compiled statements and a null field is simply not bound, so without
        // this clear the previous entity's value at that index would be written instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving index 1 unbound sends NULL for _id, which makes SQLite pick a new autoincrement
        // key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(2, downloadId);
        }
        // No null check on the three NOT NULL text columns; an entity missing its URL, save path
        // or user id makes bindString throw before anything is written.
        stmt.bindString(3, entity.getFileDownloadUrl());
        stmt.bindString(4, entity.getFileDownloadSavePath());
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getFileSize());
        stmt.bindLong(7, entity.getFileDownloadState());
        stmt.bindString(8, entity.getUserId());
 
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
        // Primitive longs are bound every time; an entity whose ext longs were never set writes -1
        // here.
        stmt.bindLong(14, entity.getExtLongA());
        stmt.bindLong(15, entity.getExtLongB());
        stmt.bindLong(16, entity.getExtLongC());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JDFileStoreModel entity) {
        // Mirrors the DatabaseStatement overload line for line; greenDAO calls this one when the
        // underlying statement is a raw Android SQLiteStatement, so any change must be made in
        // both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(2, downloadId);
        }
        stmt.bindString(3, entity.getFileDownloadUrl());
        stmt.bindString(4, entity.getFileDownloadSavePath());
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getFileSize());
        stmt.bindLong(7, entity.getFileDownloadState());
        stmt.bindString(8, entity.getUserId());
 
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
        // Reads the key from the first column of the slice starting at offset; a NULL _id gives
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public JDFileStoreModel readEntity(Cursor cursor, int offset) {
        // Offsets follow the Properties ordinals. Only _id, DOWNLOAD_ID and the EXT_STR columns
        // are null-checked, since the schema allows NULL only there; for example, a row with
        // DOWNLOAD_ID NULL yields downloadId null, not 0.
        JDFileStoreModel entity = new JDFileStoreModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // downloadId
            cursor.getString(offset + 2), // fileDownloadUrl
            cursor.getString(offset + 3), // fileDownloadSavePath
            cursor.getLong(offset + 4), // progress
            cursor.getLong(offset + 5), // fileSize
            cursor.getInt(offset + 6), // fileDownloadState
            cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extStrA
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extStrB
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extStrC
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extStrD
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extStrE
            cursor.getLong(offset + 13), // extLongA
            cursor.getLong(offset + 14), // extLongB
            cursor.getLong(offset + 15) // extLongC
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, JDFileStoreModel entity, int offset) {
        // Overwrites every field of the given object, id included, so an entity reused for another
        // row keeps nothing from its earlier state.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFileDownloadUrl(cursor.getString(offset + 2));
        entity.setFileDownloadSavePath(cursor.getString(offset + 3));
        entity.setProgress(cursor.getLong(offset + 4));
        entity.setFileSize(cursor.getLong(offset + 5));
        entity.setFileDownloadState(cursor.getInt(offset + 6));
        entity.setUserId(cursor.getString(offset + 7));
        entity.setExtStrA(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtStrB(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtStrC(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtStrD(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtStrE(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtLongA(cursor.getLong(offset + 13));
        entity.setExtLongB(cursor.getLong(offset + 14));
        entity.setExtLongC(cursor.getLong(offset + 15));
     }
    
    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(JDFileStoreModel entity, long rowId) {
        // rowId is the SQLite row id of the inserted row, which for an INTEGER PRIMARY KEY column
        // is the _id value itself; storing it lets hasKey report true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(JDFileStoreModel entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(JDFileStoreModel entity) {
        // Unlike getKey, this needs a non-null entity; it is true once an id has been set by the
        // caller, by readEntity or after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
