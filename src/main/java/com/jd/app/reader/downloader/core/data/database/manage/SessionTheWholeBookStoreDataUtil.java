/*
 * Builds, on first use, the greenDAO session for the whole-book store database and hands out its
 * JDTheWholeBookStoreModelDao. JDTheWholeBookStoreData gets its DAO here. The session and its open
 * helper are static and are created under the class lock. Debug builds use a plain writable
 * database and other builds an encrypted one. Any exception is printed and turned into null by
 * getTheWholeBookStoreDao, which leaves JDTheWholeBookStoreData to retry on a later access.
 */
package com.jd.app.reader.downloader.core.data.database.manage;

import android.content.Context;

import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.DaoMaster;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.DaoSession;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModelDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;
import com.weltetia.app.reader.tools.base.AppConfig;

class SessionTheWholeBookStoreDataUtil {

    public static final String DB_THE_WHOLE_BOOK_STORE_NAME = "the_whole_book_store.db";

    private static DaoSession mTheWholeBookStoreDaoSession;

    private static DaoMaster.DevOpenHelper helper;

    public synchronized static JDTheWholeBookStoreModelDao getTheWholeBookStoreDao(Context context) {
        try {
            return getTheWholeBookStoreDaoSession(context).getJDTheWholeBookStoreModelDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The context goes through AssertUtil on every call. The lock is taken only while no session
     * is cached, and failures are thrown to the caller.
     */
    public static DaoSession getTheWholeBookStoreDaoSession(Context context) throws Exception {
        AssertUtil.assertApplicationContext(context);
        if (mTheWholeBookStoreDaoSession == null) {
            synchronized (SessionTheWholeBookStoreDataUtil.class) {
                if (helper == null) {
                    helper = new DaoMaster.DevOpenHelper(context, DB_THE_WHOLE_BOOK_STORE_NAME, null);
                }
                DaoMaster daoMaster;
                if (AppConfig.isDebug) {
                    daoMaster = new DaoMaster(helper.getWritableDb());
                } else {
                    daoMaster = new DaoMaster(helper.getEncryptedWritableDb("password"));
                }
                mTheWholeBookStoreDaoSession = daoMaster.newSession();
            }
        }
        return mTheWholeBookStoreDaoSession;
    }
}
