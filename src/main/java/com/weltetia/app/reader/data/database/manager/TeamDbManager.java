/*
 * Opens team.db, plain or encrypted per AppConfig.useUnencryptedDb, the first time a session is
 * asked for, and stores recommendation records in JDRecommendModel. The session is created under a
 * class lock and reused afterwards. TeamOpenHelper brings schemas older than version 2 up to date
 * by adding three text columns, each only if it is missing.
 */
package com.weltetia.app.reader.data.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.weltetia.app.reader.data.database.dao.team.DaoMaster;
import com.weltetia.app.reader.data.database.dao.team.DaoSession;
import com.weltetia.app.reader.data.database.dao.team.JDRecommendModelDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;
import com.weltetia.app.reader.tools.base.AppConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Holds one DaoSession over team.db for the whole process. getJDRecommendModelDao and any direct
 * getSession callers share it.
 */
public class TeamDbManager {
    /**
     * Volatile so readers that skip the lock see a fully constructed session.
     */
    private static volatile DaoSession session;

    /**
     * 获取JDRecommendModelDao.java这张表
     */
    public static JDRecommendModelDao getJDRecommendModelDao(Context context) {
        return getSession(context).getJDRecommendModelDao();
    }

    /**
     * 获得数据库的获取对象，包括一个数据库中所有表的获取
     * @param context
     * @return DaoSession
     */
    public static DaoSession getSession(Context context) {
        AssertUtil.assertApplicationContext(context);

        if (session == null) {
            // The lock is taken on PluginDbManager.class, so first-open work here and in
            // PluginDbManager runs one at a time.
            synchronized (PluginDbManager.class) {
                // Returning here when another thread won the race prevents a second open of
                // team.db.
                if (session != null) {
                    return session;
                }
                DatabaseOpenHelper helper = new TeamOpenHelper(context, "team.db");
                DaoMaster daoMaster = AppConfig.useUnencryptedDb
                        ? new DaoMaster(helper.getWritableDb())
                        : new DaoMaster(helper.getEncryptedWritableDb("SessionTeamDataUtil"));
                session = daoMaster.newSession();
            }
        }
        return session;
    }

    public static class TeamOpenHelper extends DaoMaster.OpenHelper {

        public TeamOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                addRecommendSendColumns(db);
            }
        }

        /**
         * Existing rows get an empty string in each new column. One try wraps all three, so an
         * ALTER that throws leaves the later columns in this step unadded.
         */
        private void addRecommendSendColumns(Database db) {
            try {
                if (!hasColumn(db, "JDRecommendModel", "SEND_SIGN")) {
                    String sql = "ALTER TABLE JDRecommendModel ADD COLUMN SEND_SIGN TEXT DEFAULT ''";
                    db.execSQL(sql);
                }
                if (!hasColumn(db, "JDRecommendModel", "SEND_TYPE")) {
                    String sql = "ALTER TABLE JDRecommendModel ADD COLUMN SEND_TYPE TEXT DEFAULT ''";
                    db.execSQL(sql);
                }
                if (!hasColumn(db, "JDRecommendModel", "SEND_TAG")) {
                    String sql = "ALTER TABLE JDRecommendModel ADD COLUMN SEND_TAG TEXT DEFAULT ''";
                    db.execSQL(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty-result probe: column names come back even with no rows, so -1 from getColumnIndex
         * means absent. A missing table or query error also reads as absent, and the cursor is
         * closed in finally.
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
