/*
 * Lazily opens sync.db once per process, plain or encrypted per AppConfig.useUnencryptedDb, and
 * hands out the sync-record DAOs from one shared DaoSession. getSession builds that session under
 * a class lock on first use, and every DAO getter goes through it. SyncOpenHelper upgrades older
 * schemas by adding missing TEAM_ID and folder columns and, below version 10, by rebuilding the
 * reading-time table. Each column step is guarded by hasColumn so it can be rerun.
 */
package com.weltetia.app.reader.data.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.weltetia.app.reader.data.database.dao.sync.DaoMaster;
import com.weltetia.app.reader.data.database.dao.sync.DaoSession;
import com.weltetia.app.reader.data.database.dao.sync.SyncBookRewardDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncFolderDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTimeDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersionDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;
import com.weltetia.app.reader.tools.base.AppConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

class SyncDbManager {
    /**
     * Volatile so the unlocked null check sees a fully built session.
     */
    private static volatile DaoSession session;

    /**
     * 获取SyncBookReward.java这张表
     */
    public static SyncBookRewardDao getSyncBookRewardDao(Context context) {
        return getSession(context).getSyncBookRewardDao();
    }

    /**
     * 获得数据库的获取对象，包括一个数据库中所有表的获取
     * @param context
     * @return DaoSession
     */
    public static DaoSession getSession(Context context) {
        AssertUtil.assertApplicationContext(context);

        if (session == null) {
            synchronized (SyncDbManager.class) {
                // Another thread may have built the session while this one waited for the lock;
                // returning it keeps sync.db from being opened twice.
                if (session != null) {
                    return session;
                }
                DatabaseOpenHelper helper = new SyncOpenHelper(context, "sync.db");
                // The mode chosen here stays for the life of the process, since this class never
                // rebuilds the session once it is set.
                DaoMaster daoMaster = AppConfig.useUnencryptedDb
                        ? new DaoMaster(helper.getWritableDb())
                        : new DaoMaster(helper.getEncryptedWritableDb("SessionSyncDataUtil"));
                session = daoMaster.newSession();
            }
        }
        return session;
    }

    /**
     * 获取SyncFolder.java这张表
     */
    public static SyncFolderDao getSyncFolderDao(Context context) {
        return getSession(context).getSyncFolderDao();
    }

    /**
     * 获取SyncJDBook.java这张表
     */
    public static SyncJDBookDao getSyncJDBookDao(Context context) {
        return getSession(context).getSyncJDBookDao();
    }

    /**
     * 获取SyncJDBookMark.java这张表
     */
    public static SyncJDBookMarkDao getSyncJDBookMarkDao(Context context) {
        return getSession(context).getSyncJDBookMarkDao();
    }

    /**
     * 获取SyncJDBookNote.java这张表
     */
    public static SyncJDBookNoteDao getSyncJDBookNoteDao(Context context) {
        return getSession(context).getSyncJDBookNoteDao();
    }

    /**
     * 获取SyncJDReadingTime.java这张表
     */
    public static SyncJDReadingTimeDao getSyncJDReadingTimeDao(Context context) {
        return getSession(context).getSyncJDReadingTimeDao();
    }

    /**
     * 获取SyncVersion.java这张表
     */
    public static SyncVersionDao getSyncVersionDao(Context context) {
        return getSession(context).getSyncVersionDao();
    }

    public static class SyncOpenHelper extends DaoMaster.OpenHelper {
        public SyncOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Steps are cumulative: from version 5 all three run, from version 8 only the
            // reading-time rebuild runs, and from version 10 or later none do.
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion;
            if (oldVersion < 6) {
                addTeamIdColumns(db);
            }
            if (oldVersion < 7) {
                addFolderAndBookTeamColumns(db);
            }
            if (oldVersion < 10) {
                rebuildReadingTimeTable(db);
            }
        }

        /**
         * One try covers all three tables, so if one ALTER throws, the remaining tables in this
         * step are skipped, though the next upgrade step still runs.
         */
        private void addTeamIdColumns(Database db) {
            try {
                if (!hasColumn(db, "SyncVersion", "TEAM_ID")) {
                    String sql = "ALTER TABLE SyncVersion ADD COLUMN TEAM_ID TEXT DEFAULT ''";
                    db.execSQL(sql);
                }
                if (!hasColumn(db, "SyncBookReward", "TEAM_ID")) {
                    String sql = "ALTER TABLE SyncBookReward ADD COLUMN TEAM_ID TEXT DEFAULT ''";
                    db.execSQL(sql);
                }
                if (!hasColumn(db, "SyncJDReadingTime", "TEAM_ID")) {
                    String sql = "ALTER TABLE SyncJDReadingTime ADD COLUMN TEAM_ID TEXT DEFAULT ''";
                    db.execSQL(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        private void addFolderAndBookTeamColumns(Database db) {
            try {
                if (!hasColumn(db, "SyncJDBook", "TEAM_ID")) {
                    String sql = "ALTER TABLE SyncJDBook ADD COLUMN TEAM_ID TEXT DEFAULT ''";
                    db.execSQL(sql);
                }
                if (!hasColumn(db, "SyncFolder", "TEAM_ID")) {
                    String sql = "ALTER TABLE SyncFolder ADD COLUMN TEAM_ID TEXT DEFAULT ''";
                    db.execSQL(sql);
                }
                // CATEGORY_SERVER_ID is checked on its own, so it is added even when TEAM_ID was
                // already present.
                if (!hasColumn(db, "SyncFolder", "CATEGORY_SERVER_ID")) {
                    String sql = "ALTER TABLE SyncFolder ADD COLUMN CATEGORY_SERVER_ID TEXT DEFAULT ''";
                    db.execSQL(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * A table without the TYPE column is replaced, not migrated: its reading-time rows are
         * discarded and an empty table with the current schema is created. hasColumn also returns
         * false when the table is missing, which ends up simply creating it.
         */
        private void rebuildReadingTimeTable(Database db) {
            try {
                if (!hasColumn(db, "SyncJDReadingTime", "TYPE")) {
                    SyncJDReadingTimeDao.dropTable(db, true);
                    SyncJDReadingTimeDao.createTable(db, true);
                }
            } catch (SQLException e) {
                // After a failed check or rebuild, the drop and create are tried once more; an
                // exception thrown here is not caught and propagates out of onUpgrade.
                e.printStackTrace();
                SyncJDReadingTimeDao.dropTable(db, true);
                SyncJDReadingTimeDao.createTable(db, true);
            }
        }

        /**
         * Header-only probe: LIMIT 0 yields no rows but full column names, so the column exists
         * exactly when getColumnIndex is not -1. Query errors give false, and the cursor is always
         * closed.
         */
        private boolean hasColumn(Database db, String tableName, String columnName) {
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM " + tableName + " LIMIT 0";
                cursor = db.rawQuery(sql, null);
                if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return false;
        }
    }
}
