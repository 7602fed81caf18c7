/*
 * Maps JDBookNote objects to rows of the SQLite table JDBookNote through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the 32-column schema. The two
 * bindValues methods write an entity's fields into a prepared insert or update statement, and the
 * two readEntity methods build or refill an entity from a cursor row. All of them rely on one
 * fixed column order, the ordinal in Properties: statement slot = ordinal + 1 and cursor column =
 * offset + ordinal. After an insert, updateKeyAfterInsert copies the row id SQLite assigned back
 * into the entity, so later getKey and hasKey calls see it.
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
 * Each column's position must agree across Properties, createTable, both bindValues methods and
 * both readEntity methods. Adding or reordering a field means changing all six in step, or values
 * land in the wrong column.
 */
public class JDBookNoteDao extends AbstractDao<JDBookNote, Long> {

    /**
     * The same name is also written out, quoted, inside createTable and dropTable, so renaming the
     * table means changing those strings as well.
     */
    public static final String TABLENAME = "JDBookNote";

    /**
     * Properties of entity JDBookNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key. Its ordinal 0 and column name _id tie
         * it to the AUTOINCREMENT key and to readKey, which reads cursor column offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive types (long, int) here line up with the NOT NULL columns in createTable.
         * String and Long types line up with the columns that may hold NULL.
         */
        public final static Property BookRowId = new Property(1, long.class, "bookRowId", false, "BOOK_ROW_ID");
        public final static Property ServerId = new Property(2, long.class, "serverId", false, "SERVER_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property LocalUUID = new Property(4, String.class, "localUUID", false, "LOCAL_UUID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property NoteColor = new Property(6, int.class, "noteColor", false, "NOTE_COLOR");
        public final static Property ChapterIndex = new Property(7, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property ChapterId = new Property(8, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterTitle = new Property(9, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property ChapterItemRef = new Property(10, String.class, "chapterItemRef", false, "CHAPTER_ITEM_REF");
        public final static Property StartNodePath = new Property(11, String.class, "startNodePath", false, "START_NODE_PATH");
        public final static Property StartParaIndex = new Property(12, int.class, "startParaIndex", false, "START_PARA_INDEX");
        public final static Property StartOffsetInPara = new Property(13, int.class, "startOffsetInPara", false, "START_OFFSET_IN_PARA");
        public final static Property EndNodePath = new Property(14, String.class, "endNodePath", false, "END_NODE_PATH");
        public final static Property EndParaIndex = new Property(15, int.class, "endParaIndex", false, "END_PARA_INDEX");
        public final static Property EndOffsetInPara = new Property(16, int.class, "endOffsetInPara", false, "END_OFFSET_IN_PARA");
        /**
         * Worked example of the ordinal rule: Digest has ordinal 17, is the 18th column in
         * createTable, is bound at slot 18 in bindValues and is read from cursor column offset +
         * 17.
         */
        public final static Property Digest = new Property(17, String.class, "digest", false, "DIGEST");
        public final static Property Comments = new Property(18, String.class, "comments", false, "COMMENTS");
        public final static Property UpdateAt = new Property(19, long.class, "updateAt", false, "UPDATE_AT");
        public final static Property CreateTime = new Property(20, long.class, "createTime", false, "CREATE_TIME");
        public final static Property IsPrivate = new Property(21, int.class, "isPrivate", false, "IS_PRIVATE");
        public final static Property StartLabel = new Property(22, String.class, "startLabel", false, "START_LABEL");
        public final static Property EndLabel = new Property(23, String.class, "endLabel", false, "END_LABEL");
        public final static Property ExtStrA = new Property(24, String.class, "extStrA", false, "EXT_STR_A");
        public final static Property ExtStrB = new Property(25, String.class, "extStrB", false, "EXT_STR_B");
        public final static Property ExtStrC = new Property(26, String.class, "extStrC", false, "EXT_STR_C");
        public final static Property ExtStrD = new Property(27, String.class, "extStrD", false, "EXT_STR_D");
        public final static Property ExtStrE = new Property(28, String.class, "extStrE", false, "EXT_STR_E");
        public final static Property ExtLongA = new Property(29, long.class, "extLongA", false, "EXT_LONG_A");
        public final static Property ExtLongB = new Property(30, long.class, "extLongB", false, "EXT_LONG_B");
        public final static Property ExtLongC = new Property(31, long.class, "extLongC", false, "EXT_LONG_C");
    }


    /**
     * Builds the DAO from its table config alone. The second constructor also hands a DaoSession
     * to AbstractDao.
     */
    public JDBookNoteDao(DaoConfig config) {
        super(config);
    }

    public JDBookNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "JDBookNote", so
        // calling it on a database that already has the table does nothing instead of raising an
        // SQLite error. With false the prefix is empty.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here defines ordinals 0 to 31. AUTOINCREMENT on _id makes SQLite hand
        // out increasing row ids that are not reused after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"JDBookNote\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ROW_ID\" INTEGER NOT NULL ," + // 1: bookRowId
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 2: serverId
                "\"USER_ID\" TEXT," + // 3: userId
                "\"LOCAL_UUID\" TEXT," + // 4: localUUID
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"NOTE_COLOR\" INTEGER NOT NULL ," + // 6: noteColor
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 7: chapterIndex
                "\"CHAPTER_ID\" TEXT," + // 8: chapterId
                "\"CHAPTER_TITLE\" TEXT," + // 9: chapterTitle
                "\"CHAPTER_ITEM_REF\" TEXT," + // 10: chapterItemRef
                "\"START_NODE_PATH\" TEXT," + // 11: startNodePath
                "\"START_PARA_INDEX\" INTEGER NOT NULL ," + // 12: startParaIndex
                "\"START_OFFSET_IN_PARA\" INTEGER NOT NULL ," + // 13: startOffsetInPara
                "\"END_NODE_PATH\" TEXT," + // 14: endNodePath
                "\"END_PARA_INDEX\" INTEGER NOT NULL ," + // 15: endParaIndex
                "\"END_OFFSET_IN_PARA\" INTEGER NOT NULL ," + // 16: endOffsetInPara
                "\"DIGEST\" TEXT," + // 17: digest
                "\"COMMENTS\" TEXT," + // 18: comments
                "\"UPDATE_AT\" INTEGER NOT NULL ," + // 19: updateAt
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 20: createTime
                "\"IS_PRIVATE\" INTEGER NOT NULL ," + // 21: isPrivate
                "\"START_LABEL\" TEXT," + // 22: startLabel
                "\"END_LABEL\" TEXT," + // 23: endLabel
                "\"EXT_STR_A\" TEXT," + // 24: extStrA
                "\"EXT_STR_B\" TEXT," + // 25: extStrB
                "\"EXT_STR_C\" TEXT," + // 26: extStrC
                "\"EXT_STR_D\" TEXT," + // 27: extStrD
                "\"EXT_STR_E\" TEXT," + // 28: extStrE
                "\"EXT_LONG_A\" INTEGER NOT NULL ," + // 29: extLongA
                "\"EXT_LONG_B\" INTEGER NOT NULL ," + // 30: extLongB
                "\"EXT_LONG_C\" INTEGER NOT NULL );"); // 31: extLongC
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        // With true the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDBookNote\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, JDBookNote entity) {
        // Clearing first matters because the statement is reused. A null field skips its bind
        // below, and without clearing, that slot would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // A null id leaves slot 1 unbound, that is NULL, so on insert SQLite assigns the next
        // AUTOINCREMENT row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters are bound unconditionally, matching their NOT NULL columns. Slot
        // numbers are ordinal + 1 because SQLite parameters start at 1.
        stmt.bindLong(2, entity.getBookRowId());
        stmt.bindLong(3, entity.getServerId());

        // Nullable String fields are bound only when set. A null leaves the cleared slot in place,
        // so the column stores NULL.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String localUUID = entity.getLocalUUID();
        if (localUUID != null) {
            stmt.bindString(5, localUUID);
        }
        // The int fields are widened to long for bindLong and stored in INTEGER columns.
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getNoteColor());
        stmt.bindLong(8, entity.getChapterIndex());

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(9, chapterId);
        }

        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(10, chapterTitle);
        }

        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            stmt.bindString(11, chapterItemRef);
        }

        String startNodePath = entity.getStartNodePath();
        if (startNodePath != null) {
            stmt.bindString(12, startNodePath);
        }
        // The start position (node path, paragraph index, offset) fills slots 12 to 14 and the end
        // position fills slots 15 to 17. The int index and offset fields have no null case and are
        // always bound.
        stmt.bindLong(13, entity.getStartParaIndex());
        stmt.bindLong(14, entity.getStartOffsetInPara());

        String endNodePath = entity.getEndNodePath();
        if (endNodePath != null) {
            stmt.bindString(15, endNodePath);
        }
        stmt.bindLong(16, entity.getEndParaIndex());
        stmt.bindLong(17, entity.getEndOffsetInPara());

        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(18, digest);
        }

        String comments = entity.getComments();
        if (comments != null) {
            stmt.bindString(19, comments);
        }
        // updateAt and createTime are stored as raw long values, with no conversion in either
        // direction.
        stmt.bindLong(20, entity.getUpdateAt());
        stmt.bindLong(21, entity.getCreateTime());
        stmt.bindLong(22, entity.getIsPrivate());

        String startLabel = entity.getStartLabel();
        if (startLabel != null) {
            stmt.bindString(23, startLabel);
        }

        String endLabel = entity.getEndLabel();
        if (endLabel != null) {
            stmt.bindString(24, endLabel);
        }

        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(25, extStrA);
        }

        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(26, extStrB);
        }

        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(27, extStrC);
        }

        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(28, extStrD);
        }

        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(29, extStrE);
        }
        stmt.bindLong(30, entity.getExtLongA());
        stmt.bindLong(31, entity.getExtLongB());
        // Slot 32 is the last one and matches column ordinal 31, so the statement needs exactly 32
        // placeholders.
        stmt.bindLong(32, entity.getExtLongC());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JDBookNote entity) {
        // Performs the same binding as the DatabaseStatement version, for callers that pass a raw
        // Android SQLiteStatement. The two methods must stay identical slot for slot.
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
        stmt.bindLong(7, entity.getNoteColor());
        stmt.bindLong(8, entity.getChapterIndex());

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(9, chapterId);
        }

        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(10, chapterTitle);
        }

        String chapterItemRef = entity.getChapterItemRef();
        if (chapterItemRef != null) {
            stmt.bindString(11, chapterItemRef);
        }

        String startNodePath = entity.getStartNodePath();
        if (startNodePath != null) {
            stmt.bindString(12, startNodePath);
        }
        stmt.bindLong(13, entity.getStartParaIndex());
        stmt.bindLong(14, entity.getStartOffsetInPara());

        String endNodePath = entity.getEndNodePath();
        if (endNodePath != null) {
            stmt.bindString(15, endNodePath);
        }
        stmt.bindLong(16, entity.getEndParaIndex());
        stmt.bindLong(17, entity.getEndOffsetInPara());

        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(18, digest);
        }

        String comments = entity.getComments();
        if (comments != null) {
            stmt.bindString(19, comments);
        }
        stmt.bindLong(20, entity.getUpdateAt());
        stmt.bindLong(21, entity.getCreateTime());
        stmt.bindLong(22, entity.getIsPrivate());

        String startLabel = entity.getStartLabel();
        if (startLabel != null) {
            stmt.bindString(23, startLabel);
        }

        String endLabel = entity.getEndLabel();
        if (endLabel != null) {
            stmt.bindString(24, endLabel);
        }

        String extStrA = entity.getExtStrA();
        if (extStrA != null) {
            stmt.bindString(25, extStrA);
        }

        String extStrB = entity.getExtStrB();
        if (extStrB != null) {
            stmt.bindString(26, extStrB);
        }

        String extStrC = entity.getExtStrC();
        if (extStrC != null) {
            stmt.bindString(27, extStrC);
        }

        String extStrD = entity.getExtStrD();
        if (extStrD != null) {
            stmt.bindString(28, extStrD);
        }

        String extStrE = entity.getExtStrE();
        if (extStrE != null) {
            stmt.bindString(29, extStrE);
        }
        stmt.bindLong(30, entity.getExtLongA());
        stmt.bindLong(31, entity.getExtLongB());
        stmt.bindLong(32, entity.getExtLongC());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0. A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public JDBookNote readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column ordinals. The offset lets the row's columns
        // begin partway through a wider cursor. For example, with offset 5, id is read from column
        // 5 and extLongC from column 36.
        JDBookNote entity = new JDBookNote( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // bookRowId
                cursor.getLong(offset + 2), // serverId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localUUID
                cursor.getInt(offset + 5), // type
                cursor.getInt(offset + 6), // noteColor
                cursor.getInt(offset + 7), // chapterIndex
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapterId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chapterTitle
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chapterItemRef
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // startNodePath
                cursor.getInt(offset + 12), // startParaIndex
                cursor.getInt(offset + 13), // startOffsetInPara
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // endNodePath
                cursor.getInt(offset + 15), // endParaIndex
                cursor.getInt(offset + 16), // endOffsetInPara
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // digest
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // comments
                cursor.getLong(offset + 19), // updateAt
                cursor.getLong(offset + 20), // createTime
                cursor.getInt(offset + 21), // isPrivate
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // startLabel
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // endLabel
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // extStrA
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // extStrB
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // extStrC
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // extStrD
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // extStrE
                cursor.getLong(offset + 29), // extLongA
                cursor.getLong(offset + 30), // extLongB
                cursor.getLong(offset + 31) // extLongC
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, JDBookNote entity, int offset) {
        // Refills an existing instance instead of allocating a new one, using the same
        // column-to-field mapping as the constructor-based readEntity above. Every field is
        // overwritten, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookRowId(cursor.getLong(offset + 1));
        entity.setServerId(cursor.getLong(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalUUID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setNoteColor(cursor.getInt(offset + 6));
        entity.setChapterIndex(cursor.getInt(offset + 7));
        entity.setChapterId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChapterTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChapterItemRef(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStartNodePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStartParaIndex(cursor.getInt(offset + 12));
        entity.setStartOffsetInPara(cursor.getInt(offset + 13));
        entity.setEndNodePath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEndParaIndex(cursor.getInt(offset + 15));
        entity.setEndOffsetInPara(cursor.getInt(offset + 16));
        entity.setDigest(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setComments(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUpdateAt(cursor.getLong(offset + 19));
        entity.setCreateTime(cursor.getLong(offset + 20));
        entity.setIsPrivate(cursor.getInt(offset + 21));
        entity.setStartLabel(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setEndLabel(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setExtStrA(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExtStrB(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtStrC(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setExtStrD(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setExtStrE(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setExtLongA(cursor.getLong(offset + 29));
        entity.setExtLongB(cursor.getLong(offset + 30));
        entity.setExtLongC(cursor.getLong(offset + 31));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(JDBookNote entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it in the entity makes hasKey return
        // true afterwards, so a later update or delete can locate the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(JDBookNote entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(JDBookNote entity) {
        // Reads the id with no null check on entity. It returns false while the entity carries no
        // row id, as before its first insert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements against this table.
        return true;
    }

}
