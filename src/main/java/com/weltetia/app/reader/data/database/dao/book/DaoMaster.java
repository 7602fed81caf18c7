/*
 * Defines the book database at schema version 11. It creates and drops the five tables, opens the
 * database through helpers that build the tables on first open, and hands out DaoSession objects.
 * The constructor registers each DAO class so that its config lands in daoConfigMap. newSession
 * then passes that map to DaoSession, so sessions depend on construction having registered all
 * five.
 */
package com.weltetia.app.reader.data.database.dao.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 11): knows all DAOs.
 */

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both OpenHelper constructors and to the superclass. Raising it makes Android run
     * onUpgrade on a database stored with a lower version.
     */
    public static final int SCHEMA_VERSION = 11;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE statement fail and
        // stops the rest.
        JDBookDao.createTable(db, ifNotExists);
        JDBookMarkDao.createTable(db, ifNotExists);
        JDBookNoteDao.createTable(db, ifNotExists);
        JDFolderDao.createTable(db, ifNotExists);
        JDShelfItemDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        JDBookDao.dropTable(db, ifExists);
        JDBookMarkDao.dropTable(db, ifExists);
        JDBookNoteDao.dropTable(db, ifExists);
        JDFolderDao.dropTable(db, ifExists);
        JDShelfItemDao.dropTable(db, ifExists);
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
            // Passes false because onCreate only runs for a newly created database file, which has
            // no tables yet.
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
            // Drops with ifExists true so that a table absent from the older schema does not stop
            // the drop. onCreate then rebuilds every table at the new version, all of them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration puts a config for that DAO into daoConfigMap, and DaoSession reads all
        // five back by class.
        registerDaoClass(JDBookDao.class);
        registerDaoClass(JDBookMarkDao.class);
        registerDaoClass(JDBookNoteDao.class);
        registerDaoClass(JDFolderDao.class);
        registerDaoClass(JDShelfItemDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope keeps one cached entity object per row key within that
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /** Opens a session on a database whose helper drops all tables on upgrade. */

    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or DevOpenHelper.onUpgrade as
        // the stored version requires. The helper itself is not kept.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
