/*
 * Keeps one encrypted DaoSession over dict.db for the dictionary DAO, built lazily on first use;
 * resetSession replaces it with a freshly opened session.
 */
package com.weltetia.app.reader.data.database.manager;

import android.content.Context;

import com.weltetia.app.reader.data.database.dao.dict.DaoMaster;
import com.weltetia.app.reader.data.database.dao.dict.DaoSession;
import com.weltetia.app.reader.data.database.dao.dict.JDDictionaryDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DictDbManager {
    private static volatile DaoSession session;

    /**
     * With forceReset true both checks pass, so a new helper and session are always built and
     * stored, even when one already exists; with false it is a plain double-checked lazy init.
     */
    private static DaoSession getSession(Context context, boolean forceReset) {
        AssertUtil.assertApplicationContext(context);

        if (session == null || forceReset) {
            synchronized (PluginDbManager.class) {
                if (session == null || forceReset) {
                    DatabaseOpenHelper helper = new DictOpenHelper(context, "dict.db");
                    session = new DaoMaster(helper.getEncryptedWritableDb("SessionDictDataUtil")).newSession();
                }
            }
        }
        return session;
    }

    private static DaoSession getDefaultSession(Context context) {
        return getSession(context, false);
    }

    // 重置数据库
    public static void resetSession(Context context) {
        getSession(context, true);
    }

    // 获得词典表
    public static JDDictionaryDao getJDDictionaryDao(Context context) {
        return getDefaultSession(context).getJDDictionaryDao();
    }

    public static class DictOpenHelper extends DaoMaster.OpenHelper {

        public DictOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * Does nothing on a version change, so dict.db tables keep their old columns after an
         * upgrade.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
        }
    }
}
