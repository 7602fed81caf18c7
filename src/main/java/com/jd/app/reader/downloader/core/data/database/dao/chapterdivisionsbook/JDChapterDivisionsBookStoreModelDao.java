/*
 * Maps chapter-division download records to and from the SQLite table
 * JDChapterDivisionsBookStoreModel through greenDAO's AbstractDao, keyed by a nullable Long row
 * id. Properties fixes each field's ordinal 0–27, and the three mapping paths share that
 * numbering: readEntity reads cursor column offset + ordinal, while both bindValues overloads bind
 * SQL parameter ordinal + 1. On insert, the base class binds the entity through bindValues, runs
 * the statement and passes the new row id to updateKeyAfterInsert, which writes it back into the
 * entity. createTable must run before any read or write, and dropTable removes the same table.
 */
package com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "JDChapterDivisionsBookStoreModel".
 */
public class JDChapterDivisionsBookStoreModelDao extends AbstractDao<JDChapterDivisionsBookStoreModel, Long> {

    /**
     * Table name shared by createTable and dropTable. They write the name as a literal rather than
     * reading this field, so a rename has to change both places too.
     */
    public static final String TABLENAME = "JDChapterDivisionsBookStoreModel";

    /**
     * Properties of entity JDChapterDivisionsBookStoreModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property. Its column is "_id", and its ordinal 0 is why readKey and
         * readEntity find the id at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Uses the boxed Integer type because DOWNLOAD_ID is the one nullable INTEGER column
         * besides _id. The primitive-typed properties below are all declared NOT NULL in
         * createTable.
         */
        public final static Property DownloadId = new Property(1, Integer.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property EbookId = new Property(2, long.class, "ebookId", false, "EBOOK_ID");
        public final static Property ChapterId = new Property(3, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(4, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterIndex = new Property(5, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property Key = new Property(6, String.class, "key", false, "KEY");
        public final static Property DecryptKey = new Property(7, String.class, "decryptKey", false, "DECRYPT_KEY");
        public final static Property BasePackage = new Property(8, int.class, "basePackage", false, "BASE_PACKAGE");
        public final static Property TryRead = new Property(9, int.class, "tryRead", false, "TRY_READ");
        public final static Property Yn = new Property(10, int.class, "yn", false, "YN");
        public final static Property FileDownloadUrl = new Property(11, String.class, "fileDownloadUrl", false, "FILE_DOWNLOAD_URL");
        public final static Property FileDownloadSavePath = new Property(12, String.class, "fileDownloadSavePath", false, "FILE_DOWNLOAD_SAVE_PATH");
        public final static Property Progress = new Property(13, long.class, "progress", false, "PROGRESS");
        public final static Property FileSize = new Property(14, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileDownloadState = new Property(15, int.class, "fileDownloadState", false, "FILE_DOWNLOAD_STATE");
        public final static Property PrepareFileSize = new Property(16, long.class, "prepareFileSize", false, "PREPARE_FILE_SIZE");
        public final static Property UserId = new Property(17, String.class, "userId", false, "USER_ID");
        public final static Property Created = new Property(18, String.class, "created", false, "CREATED");
        public final static Property Modified = new Property(19, String.class, "modified", false, "MODIFIED");
        public final static Property ExtStrA = new Property(20, String.class, "extStrA", false, "EXT_STR_A");
        public final static Property ExtStrB = new Property(21, String.class, "extStrB", false, "EXT_STR_B");
        public final static Property ExtStrC = new Property(22, String.class, "extStrC", false, "EXT_STR_C");
        public final static Property ExtStrD = new Property(23, String.class, "extStrD", false, "EXT_STR_D");
        public final static Property ExtStrE = new Property(24, String.class, "extStrE", false, "EXT_STR_E");
        public final static Property ExtLongA = new Property(25, long.class, "extLongA", false, "EXT_LONG_A");
        public final static Property ExtLongB = new Property(26, long.class, "extLongB", false, "EXT_LONG_B");
        public final static Property ExtLongC = new Property(27, long.class, "extLongC", false, "EXT_LONG_C");
    }


    /**
     * Builds the DAO without a session. The base class is given only the table configuration.
     */
    public JDChapterDivisionsBookStoreModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with the owning DaoSession, which the base class keeps alongside the
     * configuration.
     */
    public JDChapterDivisionsBookStoreModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the same prefix is applied to both the CREATE TABLE and the
        // CREATE UNIQUE INDEX statements. Running the method twice is then harmless. With false,
        // the second run fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because readEntity reads by
        // position. The unique index created after the table makes (DOWNLOAD_ID, EBOOK_ID,
        // CHAPTER_ID, TRY_READ, USER_ID) one row per combination. In SQLite, NULLs in a unique
        // index count as distinct, so rows whose DOWNLOAD_ID is NULL never collide on that index.
        db.execSQL("CREATE TABLE " + constraint + "\"JDChapterDivisionsBookStoreModel\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOWNLOAD_ID\" INTEGER," + // 1: downloadId
                "\"EBOOK_ID\" INTEGER NOT NULL ," + // 2: ebookId
                "\"CHAPTER_ID\" TEXT NOT NULL ," + // 3: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 4: chapterName
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 5: chapterIndex
                "\"KEY\" TEXT NOT NULL ," + // 6: key
                "\"DECRYPT_KEY\" TEXT NOT NULL ," + // 7: decryptKey
                "\"BASE_PACKAGE\" INTEGER NOT NULL ," + // 8: basePackage
                "\"TRY_READ\" INTEGER NOT NULL ," + // 9: tryRead
                "\"YN\" INTEGER NOT NULL ," + // 10: yn
                "\"FILE_DOWNLOAD_URL\" TEXT NOT NULL ," + // 11: fileDownloadUrl
                "\"FILE_DOWNLOAD_SAVE_PATH\" TEXT NOT NULL ," + // 12: fileDownloadSavePath
                "\"PROGRESS\" INTEGER NOT NULL ," + // 13: progress
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 14: fileSize
                "\"FILE_DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 15: fileDownloadState
                "\"PREPARE_FILE_SIZE\" INTEGER NOT NULL ," + // 16: prepareFileSize
                "\"USER_ID\" TEXT NOT NULL ," + // 17: userId
                "\"CREATED\" TEXT," + // 18: created
                "\"MODIFIED\" TEXT," + // 19: modified
                "\"EXT_STR_A\" TEXT," + // 20: extStrA
                "\"EXT_STR_B\" TEXT," + // 21: extStrB
                "\"EXT_STR_C\" TEXT," + // 22: extStrC
                "\"EXT_STR_D\" TEXT," + // 23: extStrD
                "\"EXT_STR_E\" TEXT," + // 24: extStrE
                "\"EXT_LONG_A\" INTEGER NOT NULL ," + // 25: extLongA
                "\"EXT_LONG_B\" INTEGER NOT NULL ," + // 26: extLongB
                "\"EXT_LONG_C\" INTEGER NOT NULL );"); // 27: extLongC
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_JDChapterDivisionsBookStoreModel_DOWNLOAD_ID_EBOOK_ID_CHAPTER_ID_TRY_READ_USER_ID ON JDChapterDivisionsBookStoreModel" +
                " (\"DOWNLOAD_ID\",\"EBOOK_ID\",\"CHAPTER_ID\",\"TRY_READ\",\"USER_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops its unique index. With ifExists false, SQLite raises an
        // error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDChapterDivisionsBookStoreModel\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, JDChapterDivisionsBookStoreModel entity) {
        // The statement may be reused across entities. Nullable fields are bound only when
        // non-null, so clearing first is what turns a skipped parameter into NULL. Without it, a
        // null chapterName would silently keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so it is NULL. The INTEGER PRIMARY KEY
        // AUTOINCREMENT column then gets a fresh row id, which updateKeyAfterInsert copies back. A
        // set id writes that exact row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Parameter index is ordinal + 1. For example, downloadId has ordinal 1 and goes to
        // parameter 2, and extLongC has ordinal 27 and goes to parameter 28.
        Integer downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(2, downloadId);
        }
        // Primitive fields are bound unconditionally, so an entity that was never filled in stores
        // 0 rather than NULL in these NOT NULL columns.
        stmt.bindLong(3, entity.getEbookId());
        // String fields for NOT NULL columns are bound without a null check. Android's
        // SQLiteStatement.bindString rejects a null value with an IllegalArgumentException, so
        // chapterId, key, decryptKey, both file-download strings and userId must be set before
        // insert or update.
        stmt.bindString(4, entity.getChapterId());
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(5, chapterName);
        }
        // chapterIndex is an int, so bindLong widens it losslessly. The same holds for
        // basePackage, tryRead, yn and fileDownloadState.
        stmt.bindLong(6, entity.getChapterIndex());
        stmt.bindString(7, entity.getKey());
        stmt.bindString(8, entity.getDecryptKey());
        stmt.bindLong(9, entity.getBasePackage());
        stmt.bindLong(10, entity.getTryRead());
        stmt.bindLong(11, entity.getYn());
        stmt.bindString(12, entity.getFileDownloadUrl());
        stmt.bindString(13, entity.getFileDownloadSavePath());
        stmt.bindLong(14, entity.getProgress());
        stmt.bindLong(15, entity.getFileSize());
        stmt.bindLong(16, entity.getFileDownloadState());
        stmt.bindLong(17, entity.getPrepareFileSize());
        // userId is one of the five unique-index columns, together with downloadId, ebookId,
        // chapterId and tryRead. Inserting a second entity with the same five values fails with a
        // constraint error.
        stmt.bindString(18, entity.getUserId());
 
        // created and modified are stored as TEXT exactly as the entity holds them. No date
        // conversion happens here.
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(19, created);
        }
 
        String modified = entity.getModified();
        if (modified != null) {
            stmt.bindString(20, modified);
        }
 
        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(21, extStrA);
        }
 
        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(22, extStrB);
        }
 
        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(23, extStrC);
        }
 
        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(24, extStrD);
        }
 
        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(25, extStrE);
        }
        // The three ext long fields are primitives bound into NOT NULL columns. An unused one is
        // stored as 0, and readEntity reads it back as 0.
        stmt.bindLong(26, entity.getExtLongA());
        stmt.bindLong(27, entity.getExtLongB());
        stmt.bindLong(28, entity.getExtLongC());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JDChapterDivisionsBookStoreModel entity) {
        // Same binding sequence and same parameter numbering as the DatabaseStatement overload,
        // but for a raw Android SQLiteStatement. Any change to the column list must be made in
        // both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(2, downloadId);
        }
        stmt.bindLong(3, entity.getEbookId());
        stmt.bindString(4, entity.getChapterId());
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(5, chapterName);
        }
        stmt.bindLong(6, entity.getChapterIndex());
        stmt.bindString(7, entity.getKey());
        stmt.bindString(8, entity.getDecryptKey());
        stmt.bindLong(9, entity.getBasePackage());
        stmt.bindLong(10, entity.getTryRead());
        stmt.bindLong(11, entity.getYn());
        stmt.bindString(12, entity.getFileDownloadUrl());
        stmt.bindString(13, entity.getFileDownloadSavePath());
        stmt.bindLong(14, entity.getProgress());
        stmt.bindLong(15, entity.getFileSize());
        stmt.bindLong(16, entity.getFileDownloadState());
        stmt.bindLong(17, entity.getPrepareFileSize());
        stmt.bindString(18, entity.getUserId());
 
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(19, created);
        }
 
        String modified = entity.getModified();
        if (modified != null) {
            stmt.bindString(20, modified);
        }
 
        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(21, extStrA);
        }
 
        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(22, extStrB);
        }
 
        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(23, extStrC);
        }
 
        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(24, extStrD);
        }
 
        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(25, extStrE);
        }
        stmt.bindLong(26, entity.getExtLongA());
        stmt.bindLong(27, entity.getExtLongB());
        stmt.bindLong(28, entity.getExtLongC());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id sits at offset + 0. A NULL there yields null rather than 0, so a row that has no
        // key is not mistaken for row id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JDChapterDivisionsBookStoreModel readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order, starting at offset + 0. The offset lets this entity's
        // columns begin partway through a wider row. Only the nullable columns (id, downloadId,
        // chapterName, created, modified and extStrA–E) are checked with isNull; the rest are read
        // directly because the schema forbids NULL in them.
        JDChapterDivisionsBookStoreModel entity = new JDChapterDivisionsBookStoreModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // downloadId
            cursor.getLong(offset + 2), // ebookId
            cursor.getString(offset + 3), // chapterId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterName
            cursor.getInt(offset + 5), // chapterIndex
            cursor.getString(offset + 6), // key
            cursor.getString(offset + 7), // decryptKey
            cursor.getInt(offset + 8), // basePackage
            cursor.getInt(offset + 9), // tryRead
            cursor.getInt(offset + 10), // yn
            cursor.getString(offset + 11), // fileDownloadUrl
            cursor.getString(offset + 12), // fileDownloadSavePath
            cursor.getLong(offset + 13), // progress
            cursor.getLong(offset + 14), // fileSize
            cursor.getInt(offset + 15), // fileDownloadState
            cursor.getLong(offset + 16), // prepareFileSize
            cursor.getString(offset + 17), // userId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // created
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // modified
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // extStrA
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // extStrB
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // extStrC
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // extStrD
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // extStrE
            cursor.getLong(offset + 25), // extLongA
            cursor.getLong(offset + 26), // extLongB
            cursor.getLong(offset + 27) // extLongC
        );
        // Always returns a newly constructed entity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JDChapterDivisionsBookStoreModel entity, int offset) {
        // Refreshes an existing instance in place, reading the same columns with the same null
        // handling as the constructor-based readEntity. Every field is overwritten, so no earlier
        // value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setEbookId(cursor.getLong(offset + 2));
        entity.setChapterId(cursor.getString(offset + 3));
        entity.setChapterName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterIndex(cursor.getInt(offset + 5));
        entity.setKey(cursor.getString(offset + 6));
        entity.setDecryptKey(cursor.getString(offset + 7));
        entity.setBasePackage(cursor.getInt(offset + 8));
        entity.setTryRead(cursor.getInt(offset + 9));
        entity.setYn(cursor.getInt(offset + 10));
        entity.setFileDownloadUrl(cursor.getString(offset + 11));
        entity.setFileDownloadSavePath(cursor.getString(offset + 12));
        entity.setProgress(cursor.getLong(offset + 13));
        entity.setFileSize(cursor.getLong(offset + 14));
        entity.setFileDownloadState(cursor.getInt(offset + 15));
        entity.setPrepareFileSize(cursor.getLong(offset + 16));
        entity.setUserId(cursor.getString(offset + 17));
        entity.setCreated(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setModified(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExtStrA(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setExtStrB(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setExtStrC(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setExtStrD(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setExtStrE(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExtLongA(cursor.getLong(offset + 25));
        entity.setExtLongB(cursor.getLong(offset + 26));
        entity.setExtLongC(cursor.getLong(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(JDChapterDivisionsBookStoreModel entity, long rowId) {
        // Receives the row id SQLite assigned on insert and stores it in the entity. Later
        // updates, deletes and hasKey checks then see the real key; for example, an entity
        // inserted with a null id that lands as row 42 ends up with id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(JDChapterDivisionsBookStoreModel entity) {
        // Tolerates a null entity by returning null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(JDChapterDivisionsBookStoreModel entity) {
        // Unlike getKey, this dereferences the entity directly, so the caller must pass a non-null
        // instance. The result is false for an entity not yet inserted with an auto-assigned id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be changed through
        // update and refreshed in place, which relies on the in-place readEntity overload above.
        return true;
    }
    
}
