/*
 * Maps JDBook objects to rows of the SQLite table JDBook through greenDAO's AbstractDao, which
 * drives the methods here when it inserts, updates, loads and deletes. Properties lists the 40
 * columns by ordinal, createTable and dropTable manage the schema, bindValues copies an entity's
 * fields into statement parameters 1 to 40, and the readKey and readEntity methods rebuild values
 * from a cursor row. The column order is repeated in four places: the Property ordinals, the
 * CREATE TABLE list, the bind indices (ordinal plus one) and the cursor offsets (ordinal). All
 * four must change together. The key is the nullable Long _id, which SQLite fills on insert and
 * updateKeyAfterInsert copies back into the entity.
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
* DAO for table "JDBook".
*/
public class JDBookDao extends AbstractDao<JDBook, Long> {

    /**
     * The same table name is also written out inside the SQL strings of createTable and dropTable,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "JDBook";

    /**
     * Properties of entity JDBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its column ordinal, Java type, field name, a primary-key flag and
         * the SQL column name. The ordinal is the cursor offset read by readEntity and is one less
         * than the parameter index bound in bindValues. Id is the only primary key. It is a boxed
         * Long so it can be null before the first insert. The other numeric fields are primitives,
         * which matches their NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property ModTime = new Property(4, long.class, "modTime", false, "MOD_TIME");
        public final static Property AddTime = new Property(5, long.class, "addTime", false, "ADD_TIME");
        /**
         * FROM is an SQL keyword. It works as a column name only because createTable quotes every
         * identifier, so any hand-written SQL that names this column must quote it as well.
         */
        public final static Property From = new Property(6, int.class, "from", false, "FROM");
        public final static Property Size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property TypeId = new Property(8, int.class, "typeId", false, "TYPE_ID");
        public final static Property BookPath = new Property(9, String.class, "bookPath", false, "BOOK_PATH");
        public final static Property BigImageUrl = new Property(10, String.class, "bigImageUrl", false, "BIG_IMAGE_URL");
        public final static Property SmallImageUrl = new Property(11, String.class, "smallImageUrl", false, "SMALL_IMAGE_URL");
        public final static Property CustomUrl = new Property(12, String.class, "customUrl", false, "CUSTOM_URL");
        public final static Property FolderRowId = new Property(13, long.class, "folderRowId", false, "FOLDER_ROW_ID");
        /**
         * Format is the only String property whose column is declared NOT NULL. bindValues binds
         * it without a null check, so an entity must carry a non-null format before it is inserted
         * or updated.
         */
        public final static Property Format = new Property(14, String.class, "format", false, "FORMAT");
        public final static Property FileState = new Property(15, int.class, "fileState", false, "FILE_STATE");
        public final static Property UpdateNum = new Property(16, int.class, "updateNum", false, "UPDATE_NUM");
        public final static Property Source = new Property(17, int.class, "source", false, "SOURCE");
        public final static Property Sign = new Property(18, String.class, "sign", false, "SIGN");
        public final static Property UserId = new Property(19, String.class, "userId", false, "USER_ID");
        public final static Property CategoryName = new Property(20, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategoryServerId = new Property(21, String.class, "categoryServerId", false, "CATEGORY_SERVER_ID");
        /**
         * Stored as an INTEGER holding 1 or 0. bindValues converts the boolean, and readEntity
         * turns any nonzero value back into true.
         */
        public final static Property IsFullDownload = new Property(22, boolean.class, "isFullDownload", false, "IS_FULL_DOWNLOAD");
        public final static Property Key = new Property(23, String.class, "key", false, "KEY");
        public final static Property Random = new Property(24, String.class, "random", false, "RANDOM");
        public final static Property Uuid = new Property(25, String.class, "uuid", false, "UUID");
        public final static Property DownLoadUrl = new Property(26, String.class, "downLoadUrl", false, "DOWN_LOAD_URL");
        public final static Property DownLoadId = new Property(27, long.class, "downLoadId", false, "DOWN_LOAD_ID");
        public final static Property DownloadMode = new Property(28, int.class, "downloadMode", false, "DOWNLOAD_MODE");
        public final static Property DownloadTimeStamp = new Property(29, long.class, "downloadTimeStamp", false, "DOWNLOAD_TIME_STAMP");
        public final static Property TeamId = new Property(30, String.class, "teamId", false, "TEAM_ID");
        public final static Property BuyType = new Property(31, long.class, "buyType", false, "BUY_TYPE");
        public final static Property ExtStrA = new Property(32, String.class, "extStrA", false, "EXT_STR_A");
        public final static Property ExtStrB = new Property(33, String.class, "extStrB", false, "EXT_STR_B");
        public final static Property ExtStrC = new Property(34, String.class, "extStrC", false, "EXT_STR_C");
        public final static Property ExtStrD = new Property(35, String.class, "extStrD", false, "EXT_STR_D");
        public final static Property ExtStrE = new Property(36, String.class, "extStrE", false, "EXT_STR_E");
        public final static Property ExtLongA = new Property(37, long.class, "extLongA", false, "EXT_LONG_A");
        public final static Property ExtLongB = new Property(38, long.class, "extLongB", false, "EXT_LONG_B");
        public final static Property ExtLongC = new Property(39, long.class, "extLongC", false, "EXT_LONG_C");
    }


    /**
     * Builds the DAO from configuration only, with no session attached. AbstractDao keeps the
     * config and uses it for its statements and table metadata.
     */
    public JDBookDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument form, but also passes the owning session to AbstractDao so the
     * DAO is linked to it.
     */
    public JDBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists. With
        // false, SQLite reports an error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns appear in the same order as the Property ordinals. AUTOINCREMENT on _id
        // stops SQLite from reusing the ids of deleted rows. Columns behind primitive fields are
        // NOT NULL, and every TEXT column except FORMAT accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JDBook\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"BOOK_NAME\" TEXT," + // 2: bookName
                "\"AUTHOR\" TEXT," + // 3: author
                "\"MOD_TIME\" INTEGER NOT NULL ," + // 4: modTime
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 5: addTime
                "\"FROM\" INTEGER NOT NULL ," + // 6: from
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 8: typeId
                "\"BOOK_PATH\" TEXT," + // 9: bookPath
                "\"BIG_IMAGE_URL\" TEXT," + // 10: bigImageUrl
                "\"SMALL_IMAGE_URL\" TEXT," + // 11: smallImageUrl
                "\"CUSTOM_URL\" TEXT," + // 12: customUrl
                "\"FOLDER_ROW_ID\" INTEGER NOT NULL ," + // 13: folderRowId
                "\"FORMAT\" TEXT NOT NULL ," + // 14: format
                "\"FILE_STATE\" INTEGER NOT NULL ," + // 15: fileState
                "\"UPDATE_NUM\" INTEGER NOT NULL ," + // 16: updateNum
                "\"SOURCE\" INTEGER NOT NULL ," + // 17: source
                "\"SIGN\" TEXT," + // 18: sign
                "\"USER_ID\" TEXT," + // 19: userId
                "\"CATEGORY_NAME\" TEXT," + // 20: categoryName
                "\"CATEGORY_SERVER_ID\" TEXT," + // 21: categoryServerId
                "\"IS_FULL_DOWNLOAD\" INTEGER NOT NULL ," + // 22: isFullDownload
                "\"KEY\" TEXT," + // 23: key
                "\"RANDOM\" TEXT," + // 24: random
                "\"UUID\" TEXT," + // 25: uuid
                "\"DOWN_LOAD_URL\" TEXT," + // 26: downLoadUrl
                "\"DOWN_LOAD_ID\" INTEGER NOT NULL ," + // 27: downLoadId
                "\"DOWNLOAD_MODE\" INTEGER NOT NULL ," + // 28: downloadMode
                "\"DOWNLOAD_TIME_STAMP\" INTEGER NOT NULL ," + // 29: downloadTimeStamp
                "\"TEAM_ID\" TEXT," + // 30: teamId
                "\"BUY_TYPE\" INTEGER NOT NULL ," + // 31: buyType
                "\"EXT_STR_A\" TEXT," + // 32: extStrA
                "\"EXT_STR_B\" TEXT," + // 33: extStrB
                "\"EXT_STR_C\" TEXT," + // 34: extStrC
                "\"EXT_STR_D\" TEXT," + // 35: extStrD
                "\"EXT_STR_E\" TEXT," + // 36: extStrE
                "\"EXT_LONG_A\" INTEGER NOT NULL ," + // 37: extLongA
                "\"EXT_LONG_B\" INTEGER NOT NULL ," + // 38: extLongB
                "\"EXT_LONG_C\" INTEGER NOT NULL );"); // 39: extLongC
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDBook\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JDBook entity) {
        // AbstractDao reuses prepared statements from one entity to the next. Clearing first makes
        // sure that a skipped null field binds NULL and not the value left over from the previous
        // entity. For example, after binding an entity whose bookName is "A", the next entity with
        // a null bookName leaves parameter 3 unbound, which is NULL only because of this reset.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL. On insert, SQLite then assigns the next row id to
        // the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite parameters are numbered from 1, so each index is the Property ordinal plus one.
        // bookId has ordinal 1 and binds at index 2, and extLongC has ordinal 39 and binds at 40.
        stmt.bindLong(2, entity.getBookId());
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }
        stmt.bindLong(5, entity.getModTime());
        stmt.bindLong(6, entity.getAddTime());
        // The int fields from, typeId and the later state and mode fields are widened to long,
        // because bindLong is the only integer binder.
        stmt.bindLong(7, entity.getFrom());
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getTypeId());
 
        String bookPath = entity.getBookPath();
        if (bookPath != null) {
            stmt.bindString(10, bookPath);
        }
 
        String bigImageUrl = entity.getBigImageUrl();
        if (bigImageUrl != null) {
            stmt.bindString(11, bigImageUrl);
        }
 
        String smallImageUrl = entity.getSmallImageUrl();
        if (smallImageUrl != null) {
            stmt.bindString(12, smallImageUrl);
        }
 
        String customUrl = entity.getCustomUrl();
        if (customUrl != null) {
            stmt.bindString(13, customUrl);
        }
        stmt.bindLong(14, entity.getFolderRowId());
        // Bound unconditionally. This matches the NOT NULL FORMAT column and relies on getFormat
        // never returning null.
        stmt.bindString(15, entity.getFormat());
        stmt.bindLong(16, entity.getFileState());
        stmt.bindLong(17, entity.getUpdateNum());
        stmt.bindLong(18, entity.getSource());
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(19, sign);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(20, userId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(21, categoryName);
        }
 
        String categoryServerId = entity.getCategoryServerId();
        if (categoryServerId != null) {
            stmt.bindString(22, categoryServerId);
        }
        // The boolean becomes 1L or 0L, because SQLite has no boolean type.
        stmt.bindLong(23, entity.getIsFullDownload() ? 1L: 0L);
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(24, key);
        }
 
        String random = entity.getRandom();
        if (random != null) {
            stmt.bindString(25, random);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(26, uuid);
        }
 
        String downLoadUrl = entity.getDownLoadUrl();
        if (downLoadUrl != null) {
            stmt.bindString(27, downLoadUrl);
        }
        // downLoadId, downloadMode and downloadTimeStamp are primitives, so they always bind a
        // number. A value of 0 is stored as 0, not as NULL.
        stmt.bindLong(28, entity.getDownLoadId());
        stmt.bindLong(29, entity.getDownloadMode());
        stmt.bindLong(30, entity.getDownloadTimeStamp());
 
        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(31, teamId);
        }
        stmt.bindLong(32, entity.getBuyType());
 
        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(33, extStrA);
        }
 
        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(34, extStrB);
        }
 
        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(35, extStrC);
        }
 
        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(36, extStrD);
        }
 
        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(37, extStrE);
        }
        stmt.bindLong(38, entity.getExtLongA());
        stmt.bindLong(39, entity.getExtLongB());
        // The last bind is index 40, matching the 40 columns. A new column needs a matching bind
        // here and in the other bindValues overload.
        stmt.bindLong(40, entity.getExtLongC());
    }

    /**
     * Binds the same 40 parameters in the same order as the DatabaseStatement overload, but for
     * Android's native SQLiteStatement. The two bodies must stay identical, because AbstractDao
     * may use either one depending on the statement type it holds.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JDBook entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }
        stmt.bindLong(5, entity.getModTime());
        stmt.bindLong(6, entity.getAddTime());
        stmt.bindLong(7, entity.getFrom());
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getTypeId());
 
        String bookPath = entity.getBookPath();
        if (bookPath != null) {
            stmt.bindString(10, bookPath);
        }
 
        String bigImageUrl = entity.getBigImageUrl();
        if (bigImageUrl != null) {
            stmt.bindString(11, bigImageUrl);
        }
 
        String smallImageUrl = entity.getSmallImageUrl();
        if (smallImageUrl != null) {
            stmt.bindString(12, smallImageUrl);
        }
 
        String customUrl = entity.getCustomUrl();
        if (customUrl != null) {
            stmt.bindString(13, customUrl);
        }
        stmt.bindLong(14, entity.getFolderRowId());
        stmt.bindString(15, entity.getFormat());
        stmt.bindLong(16, entity.getFileState());
        stmt.bindLong(17, entity.getUpdateNum());
        stmt.bindLong(18, entity.getSource());
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(19, sign);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(20, userId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(21, categoryName);
        }
 
        String categoryServerId = entity.getCategoryServerId();
        if (categoryServerId != null) {
            stmt.bindString(22, categoryServerId);
        }
        stmt.bindLong(23, entity.getIsFullDownload() ? 1L: 0L);
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(24, key);
        }
 
        String random = entity.getRandom();
        if (random != null) {
            stmt.bindString(25, random);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(26, uuid);
        }
 
        String downLoadUrl = entity.getDownLoadUrl();
        if (downLoadUrl != null) {
            stmt.bindString(27, downLoadUrl);
        }
        stmt.bindLong(28, entity.getDownLoadId());
        stmt.bindLong(29, entity.getDownloadMode());
        stmt.bindLong(30, entity.getDownloadTimeStamp());
 
        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(31, teamId);
        }
        stmt.bindLong(32, entity.getBuyType());
 
        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(33, extStrA);
        }
 
        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(34, extStrB);
        }
 
        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(35, extStrC);
        }
 
        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(36, extStrD);
        }
 
        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(37, extStrE);
        }
        stmt.bindLong(38, entity.getExtLongA());
        stmt.bindLong(39, entity.getExtLongB());
        stmt.bindLong(40, entity.getExtLongC());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, so it is read at offset plus 0.
        // The offset lets the entity's columns start partway through a wider cursor row. A NULL
        // _id gives null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JDBook readEntity(Cursor cursor, int offset) {
        // Builds a new JDBook through its all-fields constructor, whose parameter order must match
        // the column order. Column k is read at offset plus k. For example, with offset 0 author
        // comes from index 3, and with offset 5 it comes from index 8. Nullable text columns are
        // checked with isNull so they come back as null. Primitive columns are read directly, and
        // FORMAT is read without a check because of its NOT NULL constraint.
        JDBook entity = new JDBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // author
            cursor.getLong(offset + 4), // modTime
            cursor.getLong(offset + 5), // addTime
            cursor.getInt(offset + 6), // from
            cursor.getLong(offset + 7), // size
            cursor.getInt(offset + 8), // typeId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bookPath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bigImageUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // smallImageUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // customUrl
            cursor.getLong(offset + 13), // folderRowId
            cursor.getString(offset + 14), // format
            cursor.getInt(offset + 15), // fileState
            cursor.getInt(offset + 16), // updateNum
            cursor.getInt(offset + 17), // source
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sign
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // userId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // categoryName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // categoryServerId
            cursor.getShort(offset + 22) != 0, // isFullDownload
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // key
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // random
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // uuid
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // downLoadUrl
            cursor.getLong(offset + 27), // downLoadId
            cursor.getInt(offset + 28), // downloadMode
            cursor.getLong(offset + 29), // downloadTimeStamp
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // teamId
            cursor.getLong(offset + 31), // buyType
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // extStrA
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // extStrB
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // extStrC
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // extStrD
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // extStrE
            cursor.getLong(offset + 37), // extLongA
            cursor.getLong(offset + 38), // extLongB
            cursor.getLong(offset + 39) // extLongC
        );
        // The new object is not registered anywhere here. Any caching of loaded entities is left
        // to AbstractDao.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JDBook entity, int offset) {
        // Fills an existing object in place instead of allocating a new one. It uses the same
        // offsets and null handling as the constructor form, and every field is overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModTime(cursor.getLong(offset + 4));
        entity.setAddTime(cursor.getLong(offset + 5));
        entity.setFrom(cursor.getInt(offset + 6));
        entity.setSize(cursor.getLong(offset + 7));
        entity.setTypeId(cursor.getInt(offset + 8));
        entity.setBookPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBigImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSmallImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCustomUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFolderRowId(cursor.getLong(offset + 13));
        // Read without an isNull check, which depends on the NOT NULL FORMAT column always holding
        // a string.
        entity.setFormat(cursor.getString(offset + 14));
        entity.setFileState(cursor.getInt(offset + 15));
        entity.setUpdateNum(cursor.getInt(offset + 16));
        entity.setSource(cursor.getInt(offset + 17));
        entity.setSign(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUserId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCategoryName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCategoryServerId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // getShort(...) != 0 reverses the 1/0 encoding used in bindValues. A stored 2 would also
        // read as true.
        entity.setIsFullDownload(cursor.getShort(offset + 22) != 0);
        entity.setKey(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRandom(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUuid(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDownLoadUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDownLoadId(cursor.getLong(offset + 27));
        entity.setDownloadMode(cursor.getInt(offset + 28));
        entity.setDownloadTimeStamp(cursor.getLong(offset + 29));
        entity.setTeamId(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setBuyType(cursor.getLong(offset + 31));
        entity.setExtStrA(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setExtStrB(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setExtStrC(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setExtStrD(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setExtStrE(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setExtLongA(cursor.getLong(offset + 37));
        entity.setExtLongB(cursor.getLong(offset + 38));
        // Offset plus 39 is the last column of the block, so a cursor that has fewer than offset
        // plus 40 columns cannot be read by this method.
        entity.setExtLongC(cursor.getLong(offset + 39));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(JDBook entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite rowid returned by the insert is the
        // _id itself. For example, an insert that returns row 17 leaves entity.getId() equal to
        // 17, and later updates and deletes find the row through that id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(JDBook entity) {
        // Tolerates a null entity and returns null in that case, and also when the entity has not
        // yet been given an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(JDBook entity) {
        // Expects a non-null entity, unlike getKey. Returns true only once an id is set, either by
        // updateKeyAfterInsert or by loading the entity from the table.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this type can be updated in place by their
        // _id, which requires the entity to have a key.
        return true;
    }
    
}
