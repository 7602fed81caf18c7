package com.weltetia.app.reader.data.database.dao.book;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "JDShelfItem".
*/
public class JDShelfItemDao extends AbstractDao<JDShelfItem, Long> {

    public static final String TABLENAME = "JDShelfItem";

    /**
     * Properties of entity JDShelfItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ShelfItemId = new Property(1, long.class, "shelfItemId", false, "SHELF_ITEM_ID");
        public final static Property ShelfItemType = new Property(2, int.class, "shelfItemType", false, "SHELF_ITEM_TYPE");
        public final static Property ShelfItemIndex = new Property(3, long.class, "shelfItemIndex", false, "SHELF_ITEM_INDEX");
        public final static Property ShelfItemDate = new Property(4, long.class, "shelfItemDate", false, "SHELF_ITEM_DATE");
        public final static Property FolderRowId = new Property(5, long.class, "folderRowId", false, "FOLDER_ROW_ID");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
    }


    public JDShelfItemDao(DaoConfig config) {
        super(config);
    }
    
    public JDShelfItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JDShelfItem\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SHELF_ITEM_ID\" INTEGER NOT NULL ," + // 1: shelfItemId
                "\"SHELF_ITEM_TYPE\" INTEGER NOT NULL ," + // 2: shelfItemType
                "\"SHELF_ITEM_INDEX\" INTEGER NOT NULL ," + // 3: shelfItemIndex
                "\"SHELF_ITEM_DATE\" INTEGER NOT NULL ," + // 4: shelfItemDate
                "\"FOLDER_ROW_ID\" INTEGER NOT NULL ," + // 5: folderRowId
                "\"USER_ID\" TEXT);"); // 6: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDShelfItem\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JDShelfItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getShelfItemId());
        stmt.bindLong(3, entity.getShelfItemType());
        stmt.bindLong(4, entity.getShelfItemIndex());
        stmt.bindLong(5, entity.getShelfItemDate());
        stmt.bindLong(6, entity.getFolderRowId());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JDShelfItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getShelfItemId());
        stmt.bindLong(3, entity.getShelfItemType());
        stmt.bindLong(4, entity.getShelfItemIndex());
        stmt.bindLong(5, entity.getShelfItemDate());
        stmt.bindLong(6, entity.getFolderRowId());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JDShelfItem readEntity(Cursor cursor, int offset) {
        JDShelfItem entity = new JDShelfItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // shelfItemId
            cursor.getInt(offset + 2), // shelfItemType
            cursor.getLong(offset + 3), // shelfItemIndex
            cursor.getLong(offset + 4), // shelfItemDate
            cursor.getLong(offset + 5), // folderRowId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JDShelfItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShelfItemId(cursor.getLong(offset + 1));
        entity.setShelfItemType(cursor.getInt(offset + 2));
        entity.setShelfItemIndex(cursor.getLong(offset + 3));
        entity.setShelfItemDate(cursor.getLong(offset + 4));
        entity.setFolderRowId(cursor.getLong(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JDShelfItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JDShelfItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JDShelfItem entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
