/*
 * Maps download records to and from the JDTheWholeBookStoreModel table for greenDAO: it declares
 * the columns, creates and drops the table, binds entity fields into write statements and rebuilds
 * entities from cursor rows. Everything works by position: the property with ordinal n is read
 * from cursor column offset+n and bound as statement parameter n+1. So the Properties list, the
 * CREATE TABLE column order, both bindValues overloads and both readEntity methods must change
 * together. The key is the Long id, null until insert, when the new row id is written back into
 * the entity.
 */
package com.jd.app.reader.downloader.core.data.database.dao.thewholebook;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class JDTheWholeBookStoreModelDao extends AbstractDao<JDTheWholeBookStoreModel, Long> {

    /**
     * Same name the SQL strings below quote directly; changing one without the others splits the
     * schema.
     */
    public static final String TABLENAME = "JDTheWholeBookStoreModel";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
     * queries use these to name columns, and only Id is flagged as key, mapped to the _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Long.TYPE is the primitive long type, the same as the long.class used for the other
         * primitive columns.
         */
        public final static Property EbookId = new Property(1, Long.TYPE, "ebookId", false, "EBOOK_ID");
        public final static Property DownloadId = new Property(2, Integer.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property FileDownloadUrl = new Property(3, String.class, "fileDownloadUrl", false, "FILE_DOWNLOAD_URL");
        public final static Property FileDownloadSavePath = new Property(4, String.class, "fileDownloadSavePath", false, "FILE_DOWNLOAD_SAVE_PATH");
        public final static Property Random = new Property(5, String.class, "random", false, "RANDOM");
        public final static Property Key = new Property(6, String.class, "key", false, "KEY");
        public final static Property Progress = new Property(7, long.class, "progress", false, "PROGRESS");
        public final static Property FileSize = new Property(8, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property PrepareFileSize = new Property(9, long.class, "prepareFileSize", false, "PREPARE_FILE_SIZE");
        public final static Property FileDownloadState = new Property(10, int.class, "fileDownloadState", false, "FILE_DOWNLOAD_STATE");
        public final static Property UserId = new Property(11, String.class, "userId", false, "USER_ID");
        public final static Property ExtStrA = new Property(12, String.class, "extStrA", false, "EXT_STR_A");
        public final static Property ExtStrB = new Property(13, String.class, "extStrB", false, "EXT_STR_B");
        public final static Property ExtStrC = new Property(14, String.class, "extStrC", false, "EXT_STR_C");
        public final static Property ExtStrD = new Property(15, String.class, "extStrD", false, "EXT_STR_D");
        public final static Property ExtStrE = new Property(16, String.class, "extStrE", false, "EXT_STR_E");
        public final static Property ExtLongA = new Property(17, long.class, "extLongA", false, "EXT_LONG_A");
        public final static Property ExtLongB = new Property(18, long.class, "extLongB", false, "EXT_LONG_B");
        public final static Property ExtLongC = new Property(19, long.class, "extLongC", false, "EXT_LONG_C");
    }

    public JDTheWholeBookStoreModelDao(DaoConfig config) {
        super(config);
    }

    public JDTheWholeBookStoreModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false a second call fails because the table is already there; true
        // makes repeated calls harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, UNIQUE forbids two rows
        // with the same downloadId, and the NOT NULL columns are the primitive fields plus the
        // URL, save path and userId strings.
        db.execSQL("CREATE TABLE " + constraint + "\"JDTheWholeBookStoreModel\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EBOOK_ID\" INTEGER NOT NULL ," + // 1: ebookId
                "\"DOWNLOAD_ID\" INTEGER UNIQUE ," + // 2: downloadId
                "\"FILE_DOWNLOAD_URL\" TEXT NOT NULL ," + // 3: fileDownloadUrl
                "\"FILE_DOWNLOAD_SAVE_PATH\" TEXT NOT NULL ," + // 4: fileDownloadSavePath
                "\"RANDOM\" TEXT," + // 5: random
                "\"KEY\" TEXT," + // 6: key
                "\"PROGRESS\" INTEGER NOT NULL ," + // 7: progress
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 8: fileSize
                "\"PREPARE_FILE_SIZE\" INTEGER NOT NULL ," + // 9: prepareFileSize
                "\"FILE_DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 10: fileDownloadState
                "\"USER_ID\" TEXT NOT NULL ," + // 11: userId
                "\"EXT_STR_A\" TEXT," + // 12: extStrA
                "\"EXT_STR_B\" TEXT," + // 13: extStrB
                "\"EXT_STR_C\" TEXT," + // 14: extStrC
                "\"EXT_STR_D\" TEXT," + // 15: extStrD
                "\"EXT_STR_E\" TEXT," + // 16: extStrE
                "\"EXT_LONG_A\" INTEGER NOT NULL ," + // 17: extLongA
                "\"EXT_LONG_B\" INTEGER NOT NULL ," + // 18: extLongB
                "\"EXT_LONG_C\" INTEGER NOT NULL );"); // 19: extLongC
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDTheWholeBookStoreModel\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, JDTheWholeBookStoreModel entity) {
        // The statement is reused across entities, so bindings are cleared first; otherwise a null
        // field, which is skipped below, would keep the previous entity's value instead of going
        // in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound _id is NULL, and SQLite gives an INTEGER PRIMARY KEY inserted as NULL the
            // next row id.
            stmt.bindLong(1, id);
        }
        // Parameter indexes are ordinal + 1 because SQL binding is 1-based: ebookId has ordinal 1
        // and binds at 2, extLongC has ordinal 19 and binds at 20.
        stmt.bindLong(2, entity.getEbookId());

        Integer downloadId = entity.getDownloadId();
        if (downloadId != null) {
            // The Integer is unboxed and widened to long, as SQLite stores all integers as 64-bit.
            stmt.bindLong(3, downloadId);
        }
        // Bound without a null check: the column is NOT NULL and Android statement binding rejects
        // a null string, so callers must set the URL and save path first.
        stmt.bindString(4, entity.getFileDownloadUrl());
        stmt.bindString(5, entity.getFileDownloadSavePath());

        String random = entity.getRandom();
        if (random != null) {
            stmt.bindString(6, random);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(7, key);
        }
        stmt.bindLong(8, entity.getProgress());
        stmt.bindLong(9, entity.getFileSize());
        stmt.bindLong(10, entity.getPrepareFileSize());
        // The int state is widened to long for binding and read back with getInt.
        stmt.bindLong(11, entity.getFileDownloadState());
        // userId is another NOT NULL string bound unchecked, so it too must be non-null before a
        // write.
        stmt.bindString(12, entity.getUserId());

        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(13, extStrA);
        }

        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(14, extStrB);
        }

        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(15, extStrC);
        }

        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(16, extStrD);
        }

        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(17, extStrE);
        }
        // The extension longs are always bound, so an unused one is written as its -1 default.
        stmt.bindLong(18, entity.getExtLongA());
        stmt.bindLong(19, entity.getExtLongB());
        stmt.bindLong(20, entity.getExtLongC());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JDTheWholeBookStoreModel entity) {
        // Same binding as the DatabaseStatement overload but on a raw Android statement; the two
        // must be kept identical or writes differ by path.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEbookId());

        Integer downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(3, downloadId);
        }
        stmt.bindString(4, entity.getFileDownloadUrl());
        stmt.bindString(5, entity.getFileDownloadSavePath());

        String random = entity.getRandom();
        if (random != null) {
            stmt.bindString(6, random);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(7, key);
        }
        stmt.bindLong(8, entity.getProgress());
        stmt.bindLong(9, entity.getFileSize());
        stmt.bindLong(10, entity.getPrepareFileSize());
        stmt.bindLong(11, entity.getFileDownloadState());
        stmt.bindString(12, entity.getUserId());

        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(13, extStrA);
        }

        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(14, extStrB);
        }

        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(15, extStrC);
        }

        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(16, extStrD);
        }

        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(17, extStrE);
        }
        stmt.bindLong(18, entity.getExtLongA());
        stmt.bindLong(19, entity.getExtLongB());
        stmt.bindLong(20, entity.getExtLongC());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's slice of the row, and SQL NULL becomes
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public JDTheWholeBookStoreModel readEntity(Cursor cursor, int offset) {
        // Builds the entity positionally with the full constructor; offset lets the entity start
        // past column 0, so with offset 20 the id is read from column 20 and extLongC from column
        // 39. Nullable columns are tested with isNull first so SQL NULL becomes Java null, while
        // NOT NULL columns are read directly.
        JDTheWholeBookStoreModel entity = new JDTheWholeBookStoreModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // ebookId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // downloadId
                cursor.getString(offset + 3), // fileDownloadUrl
                cursor.getString(offset + 4), // fileDownloadSavePath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // random
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // key
                cursor.getLong(offset + 7), // progress
                cursor.getLong(offset + 8), // fileSize
                cursor.getLong(offset + 9), // prepareFileSize
                cursor.getInt(offset + 10), // fileDownloadState
                cursor.getString(offset + 11), // userId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extStrA
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // extStrB
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // extStrC
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // extStrD
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // extStrE
                cursor.getLong(offset + 17), // extLongA
                cursor.getLong(offset + 18), // extLongB
                cursor.getLong(offset + 19) // extLongC
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JDTheWholeBookStoreModel entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructor
        // path, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEbookId(cursor.getLong(offset + 1));
        entity.setDownloadId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFileDownloadUrl(cursor.getString(offset + 3));
        entity.setFileDownloadSavePath(cursor.getString(offset + 4));
        entity.setRandom(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProgress(cursor.getLong(offset + 7));
        entity.setFileSize(cursor.getLong(offset + 8));
        entity.setPrepareFileSize(cursor.getLong(offset + 9));
        entity.setFileDownloadState(cursor.getInt(offset + 10));
        entity.setUserId(cursor.getString(offset + 11));
        entity.setExtStrA(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtStrB(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExtStrC(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtStrD(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtStrE(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtLongA(cursor.getLong(offset + 17));
        entity.setExtLongB(cursor.getLong(offset + 18));
        entity.setExtLongC(cursor.getLong(offset + 19));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(JDTheWholeBookStoreModel entity, long rowId) {
        // For a table whose key is INTEGER PRIMARY KEY the SQLite rowid is the _id value, so the
        // returned row id is the entity's new key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(JDTheWholeBookStoreModel entity) {
        // Accepts a null entity and answers null rather than failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(JDTheWholeBookStoreModel entity) {
        // Unlike getKey this needs a non-null entity; a null id means the record has not been
        // inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets this DAO update existing rows in place rather than being limited to
        // inserts and deletes.
        return true;
    }

}
