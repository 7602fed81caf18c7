package com.weltetia.app.reader.data.database.dao.plugin;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "JDPluginModel".
*/
public class JDPluginModelDao extends AbstractDao<JDPluginModel, Long> {

    public static final String TABLENAME = "JDPluginModel";

    /**
     * Properties of entity JDPluginModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Md5 = new Property(4, String.class, "md5", false, "MD5");
        public final static Property Size = new Property(5, long.class, "size", false, "SIZE");
        public final static Property Version = new Property(6, long.class, "version", false, "VERSION");
        public final static Property LocalVersion = new Property(7, long.class, "localVersion", false, "LOCAL_VERSION");
        public final static Property Path = new Property(8, String.class, "path", false, "PATH");
        public final static Property UpgradeType = new Property(9, int.class, "upgradeType", false, "UPGRADE_TYPE");
        public final static Property NeedUpgrade = new Property(10, boolean.class, "needUpgrade", false, "NEED_UPGRADE");
        public final static Property IsInstall = new Property(11, boolean.class, "isInstall", false, "IS_INSTALL");
        public final static Property IsActive = new Property(12, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property Status = new Property(13, long.class, "status", false, "STATUS");
        public final static Property Percent = new Property(14, int.class, "percent", false, "PERCENT");
    }


    public JDPluginModelDao(DaoConfig config) {
        super(config);
    }
    
    public JDPluginModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JDPluginModel\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 1: serverId
                "\"NAME\" TEXT," + // 2: name
                "\"URL\" TEXT," + // 3: url
                "\"MD5\" TEXT," + // 4: md5
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"VERSION\" INTEGER NOT NULL ," + // 6: version
                "\"LOCAL_VERSION\" INTEGER NOT NULL ," + // 7: localVersion
                "\"PATH\" TEXT," + // 8: path
                "\"UPGRADE_TYPE\" INTEGER NOT NULL ," + // 9: upgradeType
                "\"NEED_UPGRADE\" INTEGER NOT NULL ," + // 10: needUpgrade
                "\"IS_INSTALL\" INTEGER NOT NULL ," + // 11: isInstall
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 12: isActive
                "\"STATUS\" INTEGER NOT NULL ," + // 13: status
                "\"PERCENT\" INTEGER NOT NULL );"); // 14: percent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JDPluginModel\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JDPluginModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServerId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getLocalVersion());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
        stmt.bindLong(10, entity.getUpgradeType());
        stmt.bindLong(11, entity.getNeedUpgrade() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsInstall() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(14, entity.getStatus());
        stmt.bindLong(15, entity.getPercent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JDPluginModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServerId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getLocalVersion());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
        stmt.bindLong(10, entity.getUpgradeType());
        stmt.bindLong(11, entity.getNeedUpgrade() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsInstall() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(14, entity.getStatus());
        stmt.bindLong(15, entity.getPercent());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JDPluginModel readEntity(Cursor cursor, int offset) {
        JDPluginModel entity = new JDPluginModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // md5
            cursor.getLong(offset + 5), // size
            cursor.getLong(offset + 6), // version
            cursor.getLong(offset + 7), // localVersion
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // path
            cursor.getInt(offset + 9), // upgradeType
            cursor.getShort(offset + 10) != 0, // needUpgrade
            cursor.getShort(offset + 11) != 0, // isInstall
            cursor.getShort(offset + 12) != 0, // isActive
            cursor.getLong(offset + 13), // status
            cursor.getInt(offset + 14) // percent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JDPluginModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.getLong(offset + 5));
        entity.setVersion(cursor.getLong(offset + 6));
        entity.setLocalVersion(cursor.getLong(offset + 7));
        entity.setPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpgradeType(cursor.getInt(offset + 9));
        entity.setNeedUpgrade(cursor.getShort(offset + 10) != 0);
        entity.setIsInstall(cursor.getShort(offset + 11) != 0);
        entity.setIsActive(cursor.getShort(offset + 12) != 0);
        entity.setStatus(cursor.getLong(offset + 13));
        entity.setPercent(cursor.getInt(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JDPluginModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JDPluginModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JDPluginModel entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
