/*
 * Opens the encrypted books.db once per process and hands out its table DAOs from one shared
 * greenDAO DaoSession. Every DAO getter goes through getSession, which builds the session lazily
 * on the first call under a class lock; later calls only read the volatile field. On that first
 * open, BookOpenHelper brings older schemas up to date by adding missing columns step by step.
 * Each step is guarded by hasColumn, so it can run again without error.
 */
package com.weltetia.app.reader.data.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.weltetia.app.reader.data.database.dao.book.DaoMaster;
import com.weltetia.app.reader.data.database.dao.book.DaoSession;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.book.JDFolderDao;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItemDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

class BookDbManager {
    /**
     * Null until the first getSession call; volatile so a thread that skips the lock still sees a
     * fully built session.
     */
    private static volatile DaoSession session;

    /**
     * 获得数据库的获取对象，包括一个数据库中所有表的获取
     * @param context
     * @return DaoSession
     */
    public static DaoSession getSession(Context context) {
        AssertUtil.assertApplicationContext(context);

        // Double-checked: the outer test avoids locking once the session exists, and the inner one
        // stops a thread that waited on the lock from opening the database a second time.
        if (session == null) {
            synchronized (BookDbManager.class) {
                if (session == null) {
                    DatabaseOpenHelper helper = new BookOpenHelper(context, "books.db");
                    // Opening the writable database is what runs onCreate or onUpgrade, so the
                    // schema is current before any DAO is handed out.
                    session = new DaoMaster(helper.getEncryptedWritableDb("SessionBookDataUtil")).newSession();
                }
            }
        }
        return session;
    }

    /**
     * 获取JDBookDao.java这张表
     */
    public static JDBookDao getJDBookDao3(Context context) {
        // All DAO getters share the same session, so whichever of them is called first pays for
        // opening the database.
        return getSession(context).getJDBookDao();
    }

    /**
     * 获取JDBookMarkDao.java这张表
     */
    public static JDBookMarkDao getJDBookMarkDao3(Context context) {
        return getSession(context).getJDBookMarkDao();
    }

    /**
     * 获取JDBookNoteDao.java这张表
     */
    public static JDBookNoteDao getJDBookNoteDao3(Context context) {
        return getSession(context).getJDBookNoteDao();
    }

    /**
     * 获取JDFolderDao.java这张表
     */
    public static JDFolderDao getJDFolderDao3(Context context) {
        return getSession(context).getJDFolderDao();
    }

    /**
     * 获取JDShelfItemDao.java这张表
     */
    public static JDShelfItemDao getJDShelfItemDao3(Context context) {
        return getSession(context).getJDShelfItemDao();
    }

    public static class BookOpenHelper extends DaoMaster.OpenHelper {

        public BookOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion;
            if (oldVersion < 9) {
                addJDBookTeamId(db);
            }
            if (oldVersion < 10) {
                addJDFolderTeamId(db);
            }
            if (oldVersion < 13) {
                addBookMarkAndBookColumns(db);
            }
        }

        private void addJDBookTeamId(Database db) {
            try {
                // The check keeps the ALTER from running twice, since SQLite rejects adding a
                // column that already exists.
                if (!hasColumn(db, "JDBook", "TEAM_ID")) {
                    String sql = "ALTER TABLE JDBook ADD COLUMN TEAM_ID TEXT DEFAULT '' ";
                    db.execSQL(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        private void addJDFolderTeamId(Database db) {
            try {
                if (!hasColumn(db, "JDFolder", "TEAM_ID")) {
                    String sql = "ALTER TABLE JDFolder ADD COLUMN TEAM_ID TEXT DEFAULT '' ";
                    db.execSQL(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Two separate try blocks, so a failure while adding MEDIA_TIME still lets BUY_TYPE be
         * added; existing rows get DEFAULT 0 in each.
         */
        private void addBookMarkAndBookColumns(Database db) {
            try {
                if (!hasColumn(db, "JDBookMark", "MEDIA_TIME")) {
                    String sql = "ALTER TABLE JDBookMark ADD COLUMN MEDIA_TIME INTEGER DEFAULT 0";
                    db.execSQL(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (!hasColumn(db, "JDBook", "BUY_TYPE")) {
                    String sql = "ALTER TABLE JDBook ADD COLUMN BUY_TYPE INTEGER DEFAULT 0";
                    db.execSQL(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads only the header of an empty result: LIMIT 0 returns no rows, but the cursor still
         * lists every column name, so getColumnIndex is -1 exactly when the column is absent. A
         * missing table or any other query error is printed and reported as false, and the cursor
         * is closed in every case.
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
