/*
 * Lazily opens plugin.db once per process and serves the font and plugin-model DAOs from one
 * shared DaoSession. The database is plain or encrypted depending on AppConfig.useUnencryptedDb at
 * the moment of first open. Its helper treats any schema upgrade as a reset, dropping and
 * recreating every table.
 */
package com.weltetia.app.reader.data.database.manager;

import android.content.Context;

import com.weltetia.app.reader.data.database.dao.plugin.DaoMaster;
import com.weltetia.app.reader.data.database.dao.plugin.DaoSession;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypefaceDao;
import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModelDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;
import com.weltetia.app.reader.tools.base.AppConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

class PluginDbManager {
    /**
     * Shared by both DAO getters; volatile so the unlocked null check sees a fully built session.
     */
    private static volatile DaoSession session;

    /**
     * 获取JDFontTypefaceDao.java这张表
     */
    public static JDFontTypefaceDao getJDFontTypefaceDao(Context context) {
        return getSession(context).getJDFontTypefaceDao();
    }

    /**
     * 获得数据库的获取对象，包括一个数据库中所有表的获取
     * @param context
     * @return DaoSession
     */
    public static DaoSession getSession(Context context) {
        AssertUtil.assertApplicationContext(context);

        if (session == null) {
            synchronized (PluginDbManager.class) {
              if (session == null) {
                DatabaseOpenHelper helper = new PluginOpenHelper(context, "plugin.db");
                // The flag is read only when the session is first built; changing it later does
                // not reopen the database in the other mode.
                DaoMaster daoMaster = AppConfig.useUnencryptedDb
                        ? new DaoMaster(helper.getWritableDb())
                        : new DaoMaster(helper.getEncryptedWritableDb("SessionPluginDataUtil"));
                session = daoMaster.newSession();
              }
            }
        }
        return session;
    }

    /**
     * 获取JDPluginModelDao.java这张表
     */
    public static JDPluginModelDao getJDPluginModelDao(Context context) {
        return getSession(context).getJDPluginModelDao();
    }

    public static class PluginOpenHelper extends DaoMaster.OpenHelper {

        public PluginOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every stored plugin row is lost on upgrade: all tables are dropped (missing ones are
            // ignored) and onCreate rebuilds them empty at the new schema.
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
