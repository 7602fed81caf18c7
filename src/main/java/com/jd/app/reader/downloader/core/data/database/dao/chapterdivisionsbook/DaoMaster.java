/*
 * Wires a greenDAO database to the one DAO for chapter-download records, at schema version 6. The
 * constructors register that DAO class so that daoConfigMap holds its configuration, and
 * newSession passes that map to a DaoSession. The static helpers create or drop its table, and the
 * open helpers call them when Android's open helper creates or upgrades the database file.
 */
package com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

@SuppressWarnings("EHCR")
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both the master and the open helpers use this; raising it sends any file with a lower stored
     * version through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 6;

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw SQLite handle so both constructors go through one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration must happen before newSession, because DaoSession reads this class's entry
        // from daoConfigMap.
        registerDaoClass(JDChapterDivisionsBookStoreModelDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        JDChapterDivisionsBookStoreModelDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        JDChapterDivisionsBookStoreModelDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opening the writable database runs onCreate or onUpgrade first, so the session always
        // sees the table.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities, so repeated loads of one row in this session share
        // an object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false for ifNotExists because onCreate runs only for a newly created file.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message =
                "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Drops and then recreates the table, so any upgrade throws away every stored record
            // whatever the version gap.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
