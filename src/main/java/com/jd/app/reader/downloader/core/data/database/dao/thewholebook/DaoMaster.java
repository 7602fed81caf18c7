/*
 * Opens the SQLite database that holds download records and hands out greenDAO sessions bound to
 * it. Creating and dropping the schema both go through the one DAO's static table helpers, and the
 * same schema version constant is passed to the base class and to the open helpers. Opening a
 * database through OpenHelper creates the table on first use. DevOpenHelper handles a version
 * increase by dropping the table and creating it again.
 */
package com.jd.app.reader.downloader.core.data.database.dao.thewholebook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes an existing database run onUpgrade the next time it is opened;
     * with DevOpenHelper that deletes every stored row.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        JDTheWholeBookStoreModelDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        JDTheWholeBookStoreModelDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Asking for the writable database is what runs onCreate or onUpgrade, so the table exists
        // before the session is built on it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering puts this DAO's config into daoConfigMap, which DaoSession looks up by class
        // and clones; a DAO left unregistered would make that lookup return null.
        registerDaoClass(JDTheWholeBookStoreModelDao.class);
    }

    public DaoSession newSession() {
        // Uses the Session identity scope, so loading the same id twice in one session yields the
        // same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because a freshly created database cannot already hold the table.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // IF EXISTS keeps the drop from failing on a database that lacks the table, and
            // onCreate then rebuilds it empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
