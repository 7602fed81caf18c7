/*
 * Lazily opens one shared greenDAO session over the file book.db and hands out the DAOs for its
 * five entity tables. getSession builds the session once under a lock, and each DAO getter goes
 * through it. AppConfig.plainDatabase decides whether the writable connection is plain or
 * encrypted. BookOpenHelper adds schema upgrades, which the open helper runs during that first
 * open when the stored schema version is lower than the current one.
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
import com.weltetia.app.reader.tools.base.AppConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

class BookSessionHolder {

    /**
     * Written once inside the lock and read outside it; volatile makes a fully built session
     * visible to threads that skip the lock.
     */
    private static volatile DaoSession session;

    public static DaoSession getSession(Context context) {
        AssertUtil.assertApplicationContext(context);
        if (session == null) {
            synchronized (BookSessionHolder.class) {
                // Second check: another thread may have built the session while this one waited
                // for the lock, and building again would open a second connection to the same
                // file.
                if (session != null) {
                    return session;
                }
                DatabaseOpenHelper dbOpenHelper = new BookOpenHelper(context, "book.db");
                DaoMaster daoMaster;
                if (AppConfig.plainDatabase) {
                    daoMaster = new DaoMaster((dbOpenHelper.getWritableDb()));
                } else {
                    // greenDAO's getEncryptedWritableDb opens the file through SQLCipher with the
                    // given string as its password.
                    daoMaster = new DaoMaster(dbOpenHelper.getEncryptedWritableDb("SessionBookDataUtil"));
                }

                session = daoMaster.newSession();
            }
        }

        return session;
    }

    public static JDBookDao getJDBookDao(Context context) {
        return getSession(context).getJDBookDao();
    }

    public static JDBookMarkDao getJDBookMarkDao(Context context) {
        return getSession(context).getJDBookMarkDao();
    }

    public static JDBookNoteDao getJDBookNoteDao(Context context) {
        return getSession(context).getJDBookNoteDao();
    }

    public static JDFolderDao getJDFolderDao(Context context) {
        return getSession(context).getJDFolderDao();
    }

    public static JDShelfItemDao getJDShelfItemDao(Context context) {
        return getSession(context).getJDShelfItemDao();
    }

    public static class BookOpenHelper extends DaoMaster.OpenHelper {
        public BookOpenHelper(Context context, String name) {
            super(context, name);
        }


        /**
         * Runs a query that returns no rows, only column metadata, and looks the name up in the
         * cursor's column list. Any exception, for example a missing table, yields false, and the
         * cursor is closed in every path.
         */
        private boolean hasColumn(Database db, String tableName, String columnName) {
            boolean result = false;
            Cursor cursor = null;
            try {
                String query = "SELECT * FROM " + tableName + " LIMIT 0";
                cursor = db.rawQuery(query, null);
                if (null != cursor && cursor.getColumnIndex(columnName) != -1) {
                    result = true;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return result;
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String log = "Upgrading schema from version " + oldVersion + " to " + newVersion;
            if (oldVersion < 9) {
                upgradeToVersion9(db);
            }

            if (oldVersion < 10) {
                upgradeToVersion10(db);
            }

            if (oldVersion < 12) {
                upgradeToVersion12(db);
            }
        }

        private void upgradeToVersion9(Database db) {
            try {
                // The column check turns the step into a no-op when the column already exists, so
                // a rerun does not fail with a duplicate-column error; existing rows get an empty
                // TEAM_ID.
                if (!hasColumn(db, "JDBook", "TEAM_ID")) {
                    db.execSQL("ALTER TABLE JDBook ADD COLUMN TEAM_ID TEXT DEFAULT '' ");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        private void upgradeToVersion10(Database db) {
            try {
                if (!hasColumn(db, "JDFolder", "TEAM_ID")) {
                    db.execSQL("ALTER TABLE JDFolder ADD COLUMN TEAM_ID TEXT DEFAULT '' ");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        private void upgradeToVersion12(Database db) {
            try {
                // Each column has its own try block, so a failure adding MEDIA_TIME does not skip
                // BUY_TYPE; both default existing rows to 0.
                if (!hasColumn(db, "JDBookMark", "MEDIA_TIME")) {
                    db.execSQL("ALTER TABLE JDBookMark ADD COLUMN MEDIA_TIME INTEGER DEFAULT 0");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                if (!hasColumn(db, "JDBook", "BUY_TYPE")) {
                    db.execSQL("ALTER TABLE JDBook ADD COLUMN BUY_TYPE INTEGER DEFAULT 0");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
