/*
 * Maps JDBookMark entities to rows of one SQLite table through greenDAO's AbstractDao, keyed by a
 * nullable Long id. The same schema appears in four parallel places: the Properties ordinals, the
 * column list in createTable, the positional reads in both readEntity methods, and both bindValues
 * methods. The first three use positions 0 to 30, while bindValues uses the same positions shifted
 * up by one because statement parameters are 1-based. On write, the base class has bindValues fill
 * an insert or update statement, and after an insert it calls updateKeyAfterInsert to copy the new
 * row id into the entity. On read, readKey and readEntity decode a cursor row starting at a column
 * offset given by the caller. Adding, removing or reordering a column means changing every one of
 * these places together.
 */
package com.weltetia.app.reader.data.database.dao.book;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The generic arguments fix the entity type and the key type; because the key is a boxed Long, an
 * entity whose id is still null counts as not yet stored.
 */
public class JDBookMarkDao extends AbstractDao<JDBookMark, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable; renaming one without the
     * others would send reads and writes to a table that does not exist.
     */
    public static final String TABLENAME = "JDBookMark";

    /**
     * Properties of entity JDBookMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Id is the only one flagged as the primary key, and its ordinal 0 is the
         * cursor position that readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookRowId = new Property(1, long.class, "bookRowId", false, "BOOK_ROW_ID");
        public final static Property ServerId = new Property(2, long.class, "serverId", false, "SERVER_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property LocalUUID = new Property(4, String.class, "localUUID", false, "LOCAL_UUID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property ChapterIndex = new Property(6, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property ChapterId = new Property(7, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterTitle = new Property(8, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property ChapterItemRef = new Property(9, String.class, "chapterItemRef", false, "CHAPTER_ITEM_REF");
        /**
         * Percent is the only floating column declared with a boxed Float, so it may hold null and
         * its column has no NOT NULL constraint, unlike the three PDF float columns below.
         */
        public final static Property Percent = new Property(10, Float.class, "percent", false, "PERCENT");
        public final static Property StartNodePath = new Property(11, String.class, "startNodePath", false, "START_NODE_PATH");
        public final static Property StartParaIndex = new Property(12, int.class, "startParaIndex", false, "START_PARA_INDEX");
        public final static Property StartOffsetInPara = new Property(13, int.class, "startOffsetInPara", false, "START_OFFSET_IN_PARA");
        public final static Property Digest = new Property(14, String.class, "digest", false, "DIGEST");
        public final static Property UpdateAt = new Property(15, long.class, "updateAt", false, "UPDATE_AT");
        public final static Property CreateTime = new Property(16, long.class, "createTime", false, "CREATE_TIME");
        public final static Property PdfPage = new Property(17, int.class, "pdfPage", false, "PDF_PAGE");
        public final static Property PdfZoom = new Property(18, float.class, "pdfZoom", false, "PDF_ZOOM");
        public final static Property PdfXOffsetPercent = new Property(19, float.class, "pdfXOffsetPercent", false, "PDF_XOFFSET_PERCENT");
        public final static Property PdfYOffsetPercent = new Property(20, float.class, "pdfYOffsetPercent", false, "PDF_YOFFSET_PERCENT");
        public final static Property StartLabel = new Property(21, String.class, "startLabel", false, "START_LABEL");
        public final static Property MediaTime = new Property(22, long.class, "mediaTime", false, "MEDIA_TIME");
        public final static Property ExtStrA = new Property(23, String.class, "extStrA", false, "EXT_STR_A");
        public final static Property ExtStrB = new Property(24, String.class, "extStrB", false, "EXT_STR_B");
        public final static Property ExtStrC = new Property(25, String.class, "extStrC", false, "EXT_STR_C");
        public final static Property ExtStrD = new Property(26, String.class, "extStrD", false, "EXT_STR_D");
        public final static Property ExtStrE = new Property(27, String.class, "extStrE", false, "EXT_STR_E");
        public final static Property ExtLongA = new Property(28, long.class, "extLongA", false, "EXT_LONG_A");
        public final static Property ExtLongB = new Property(29, long.class, "extLongB", false, "EXT_LONG_B");
        public final static Property ExtLongC = new Property(30, long.class, "extLongC", false, "EXT_LONG_C");
    }


    /**
     * Builds the DAO from the table configuration alone, with no session attached.
     */
    public JDBookMarkDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the session to the base class; no other code in this class reads it directly.
     */
    public JDBookMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives are NOT NULL, while those backed by String, Long or
        // Float allow NULL. Under AUTOINCREMENT, SQLite assigns a fresh _id when an insert leaves
        // it NULL and never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"JDBookMark\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ROW_ID\" INTEGER NOT NULL ," + // 1: bookRowId
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 2: serverId
                "\"USER_ID\" TEXT," + // 3: userId
                "\"LOCAL_UUID\" TEXT," + // 4: localUUID
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 6: chapterIndex
                "\"CHAPTER_ID\" TEXT," + // 7: chapterId
                "\"CHAPTER_TITLE\" TEXT," + // 8: chapterTitle
                "\"CHAPTER_ITEM_REF\" TEXT," + // 9: chapterItemRef
                "\"PERCENT\" REAL," + // 10: percent
                "\"START_NODE_PATH\" TEXT," + // 11: startNodePath
                "\"START_PARA_INDEX\" INTEGER NOT NULL ," + // 12: startParaIndex
                "\"START_OFFSET_IN_PARA\" INTEGER NOT NULL ," + // 13: startOffsetInPara
                "\"DIGEST\" TEXT," + // 14: digest
                "\"UPDATE_AT\" INTEGER NOT NULL ," + // 15: updateAt
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 16: createTime
                "\"PDF_PAGE\" INTEGER NOT NULL ," + // 17: pdfPage
                "\"PDF_ZOOM\" REAL NOT NULL ," + // 18: pdfZoom
                "\"PDF_XOFFSET_PERCENT\" REAL NOT NULL ," + // 19: pdfXOffsetPercent
                "\"PDF_YOFFSET_PERCENT\" REAL NOT NULL ," + // 20: pdfYOffsetPercent
                "\"START_LABEL\" TEXT," + // 21: startLabel
                "\"MEDIA_TIME\" INTEGER NOT NULL ," + // 22: mediaTime
                "\"EXT_STR_A\" TEXT," + // 23: extStrA
                "\"EXT_STR_B\" TEXT," + // 24: extStrB
                "\"EXT_STR_C\" TEXT," + // 25: extStrC
                "\"EXT_STR_D\" TEXT," + // 26: extStrD
                "\"EXT_STR_E\" TEXT," + // 27: extStrE
                "\"EXT_LONG_A\" INTEGER NOT NULL ," + // 28: extLongA
                "\"EXT_LONG_B\" INTEGER NOT NULL ," + // 29: extLongB
                "\"EXT_LONG_C\" INTEGER NOT NULL );"); // 30: extLongC
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // As in createTable, with ifExists true a missing table is not an error; with false,
        // dropping an absent table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDBookMark\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JDBookMark entity) {
        // The reset sets every parameter to NULL first. The null checks below simply skip binding,
        // so without the reset a reused statement would keep the previous entity's value in any
        // slot left unbound.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the next AUTOINCREMENT
        // value. A set id is written as given, so an entity with id 7 is stored in row 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so these values are bound without a check, which
        // keeps the NOT NULL columns satisfied.
        stmt.bindLong(2, entity.getBookRowId());
        stmt.bindLong(3, entity.getServerId());
 
        // Parameter 4 carries ordinal 3; each index below is its Properties ordinal plus one.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String localUUID = entity.getLocalUUID();
        if (localUUID != null) {
            stmt.bindString(5, localUUID);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getChapterIndex());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(9, chapterTitle);
        }
 
        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            stmt.bindString(10, chapterItemRef);
        }
 
        // The Float is widened to double for bindDouble and narrowed back by getFloat on read, so
        // a stored 0.25f comes back as exactly 0.25f.
        Float percent = entity.getPercent();
        if (percent != null) {
            stmt.bindDouble(11, percent);
        }
 
        String startNodePath = entity.getStartNodePath();
        if (startNodePath != null) {
            stmt.bindString(12, startNodePath);
        }
        stmt.bindLong(13, entity.getStartParaIndex());
        stmt.bindLong(14, entity.getStartOffsetInPara());
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(15, digest);
        }
        stmt.bindLong(16, entity.getUpdateAt());
        stmt.bindLong(17, entity.getCreateTime());
        stmt.bindLong(18, entity.getPdfPage());
        // The PDF zoom and offsets are primitive floats that are always bound, so these columns
        // never hold NULL; an unset value is stored as the Java default 0.0.
        stmt.bindDouble(19, entity.getPdfZoom());
        stmt.bindDouble(20, entity.getPdfXOffsetPercent());
        stmt.bindDouble(21, entity.getPdfYOffsetPercent());
 
        String startLabel = entity.getStartLabel();
        if (startLabel != null) {
            stmt.bindString(22, startLabel);
        }
        stmt.bindLong(23, entity.getMediaTime());
 
        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(24, extStrA);
        }
 
        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(25, extStrB);
        }
 
        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(26, extStrC);
        }
 
        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(27, extStrD);
        }
 
        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(28, extStrE);
        }
        stmt.bindLong(29, entity.getExtLongA());
        stmt.bindLong(30, entity.getExtLongB());
        // The last parameter is 31, one more than the highest ordinal 30, which matches the 31
        // columns created in createTable.
        stmt.bindLong(31, entity.getExtLongC());
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but writes straight to Android's
     * SQLiteStatement. The two bodies must change together, or rows written through one path would
     * differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JDBookMark entity) {
        // Needed here for the same reason as in the other overload: skipped null fields must end
        // up NULL, not stale.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookRowId());
        stmt.bindLong(3, entity.getServerId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String localUUID = entity.getLocalUUID();
        if (localUUID != null) {
            stmt.bindString(5, localUUID);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getChapterIndex());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(9, chapterTitle);
        }
 
        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            stmt.bindString(10, chapterItemRef);
        }
 
        Float percent = entity.getPercent();
        if (percent != null) {
            stmt.bindDouble(11, percent);
        }
 
        String startNodePath = entity.getStartNodePath();
        if (startNodePath != null) {
            stmt.bindString(12, startNodePath);
        }
        stmt.bindLong(13, entity.getStartParaIndex());
        stmt.bindLong(14, entity.getStartOffsetInPara());
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(15, digest);
        }
        stmt.bindLong(16, entity.getUpdateAt());
        stmt.bindLong(17, entity.getCreateTime());
        stmt.bindLong(18, entity.getPdfPage());
        stmt.bindDouble(19, entity.getPdfZoom());
        stmt.bindDouble(20, entity.getPdfXOffsetPercent());
        stmt.bindDouble(21, entity.getPdfYOffsetPercent());
 
        String startLabel = entity.getStartLabel();
        if (startLabel != null) {
            stmt.bindString(22, startLabel);
        }
        stmt.bindLong(23, entity.getMediaTime());
 
        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(24, extStrA);
        }
 
        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(25, extStrB);
        }
 
        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(26, extStrC);
        }
 
        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(27, extStrD);
        }
 
        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(28, extStrE);
        }
        stmt.bindLong(29, entity.getExtLongA());
        stmt.bindLong(30, entity.getExtLongB());
        stmt.bindLong(31, entity.getExtLongC());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, 0 for a plain query
        // on this table. The key sits at offset + 0, and a NULL there gives a null key instead of
        // a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JDBookMark readEntity(Cursor cursor, int offset) {
        // Arguments go to the constructor in ordinal order, so the constructor's parameter list
        // must follow the column order exactly. For example, with offset 3, bookRowId is read from
        // cursor column 4 and serverId from column 5.
        JDBookMark entity = new JDBookMark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookRowId
            cursor.getLong(offset + 2), // serverId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localUUID
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // chapterIndex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chapterId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapterTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chapterItemRef
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // percent
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // startNodePath
            cursor.getInt(offset + 12), // startParaIndex
            cursor.getInt(offset + 13), // startOffsetInPara
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // digest
            cursor.getLong(offset + 15), // updateAt
            cursor.getLong(offset + 16), // createTime
            cursor.getInt(offset + 17), // pdfPage
            cursor.getFloat(offset + 18), // pdfZoom
            cursor.getFloat(offset + 19), // pdfXOffsetPercent
            cursor.getFloat(offset + 20), // pdfYOffsetPercent
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // startLabel
            cursor.getLong(offset + 22), // mediaTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // extStrA
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // extStrB
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // extStrC
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // extStrD
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // extStrE
            cursor.getLong(offset + 28), // extLongA
            cursor.getLong(offset + 29), // extLongB
            cursor.getLong(offset + 30) // extLongC
        );
        // Each call returns a newly built instance; readEntity with an entity argument below
        // refills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JDBookMark entity, int offset) {
        // Fills an existing instance in place, reading the same positions as the constructor-based
        // readEntity, so the two methods must stay in step. Nullable fields are set to null when
        // their column is NULL, overwriting any earlier value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookRowId(cursor.getLong(offset + 1));
        entity.setServerId(cursor.getLong(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalUUID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setChapterIndex(cursor.getInt(offset + 6));
        entity.setChapterId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapterTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChapterItemRef(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // isNull is checked before getFloat so that a NULL percent stays null on the entity
        // instead of becoming a number.
        entity.setPercent(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setStartNodePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStartParaIndex(cursor.getInt(offset + 12));
        entity.setStartOffsetInPara(cursor.getInt(offset + 13));
        entity.setDigest(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdateAt(cursor.getLong(offset + 15));
        entity.setCreateTime(cursor.getLong(offset + 16));
        entity.setPdfPage(cursor.getInt(offset + 17));
        // These three columns are NOT NULL, so they are read with no null check, matching how
        // bindValues always binds them.
        entity.setPdfZoom(cursor.getFloat(offset + 18));
        entity.setPdfXOffsetPercent(cursor.getFloat(offset + 19));
        entity.setPdfYOffsetPercent(cursor.getFloat(offset + 20));
        entity.setStartLabel(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMediaTime(cursor.getLong(offset + 22));
        entity.setExtStrA(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setExtStrB(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExtStrC(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtStrD(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setExtStrE(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setExtLongA(cursor.getLong(offset + 28));
        entity.setExtLongB(cursor.getLong(offset + 29));
        entity.setExtLongC(cursor.getLong(offset + 30));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(JDBookMark entity, long rowId) {
        // rowId is the id SQLite produced for the insert. Inserting an entity whose id was null
        // and getting rowId 42 sets its id to 42 and returns 42, after which hasKey reports true
        // for it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(JDBookMark entity) {
        // Accepts a null entity and returns null instead of throwing; otherwise it returns the id,
        // which is itself null for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated in place.
        return true;
    }
    
    @Override
    public boolean hasKey(JDBookMark entity) {
        // Unlike getKey, this reads entity directly, so the caller must pass a non-null entity.
        // Any non-null id counts as a key, including 0.
        return entity.getId() != null;
    }
    
}
