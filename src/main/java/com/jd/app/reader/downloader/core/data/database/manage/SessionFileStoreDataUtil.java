/*
 * Lazily opens the greenDAO session for the file store database and caches it in a static field,
 * then serves JDFileStoreModelDao from it. Under the class lock the open helper is made if it is
 * missing. The database is opened plainly when AppConfig.isDebug is set and as an encrypted
 * writable database otherwise. getFileStoreDao swallows any exception from that path after
 * printing it and returns null instead.
 */
package com.jd.app.reader.downloader.core.data.database.manage;

import android.content.Context;

import com.jd.app.reader.downloader.core.data.database.dao.file.DaoMaster;
import com.jd.app.reader.downloader.core.data.database.dao.file.DaoSession;
import com.jd.app.reader.downloader.core.data.database.dao.file.JDFileStoreModelDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;
import com.weltetia.app.reader.tools.base.AppConfig;

class SessionFileStoreDataUtil {

    public static final String DB_FILE_STORE_NAME = "file_store.db";

    private static DaoSession mFileStoreDaoSession;

    private static DaoMaster.DevOpenHelper helper;

    public synchronized static JDFileStoreModelDao getFileStoreDao(Context context) {
        try {
            return getFileStoreDaoSession(context).getJDFileStoreModelDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Once the session is cached, calls skip the lock and return it. Until then, an AssertUtil
     * failure or an open failure is thrown to the caller.
     */
    public static DaoSession getFileStoreDaoSession(Context context) throws Exception {
        AssertUtil.assertApplicationContext(context);
        if (mFileStoreDaoSession == null) {
            synchronized (SessionFileStoreDataUtil.class) {
                if (helper == null) {
                    helper = new DaoMaster.DevOpenHelper(context, DB_FILE_STORE_NAME, null);
                }
                DaoMaster daoMaster;
                if (AppConfig.isDebug) {
                    daoMaster = new DaoMaster(helper.getWritableDb());
                } else {
                    daoMaster = new DaoMaster(helper.getEncryptedWritableDb("password"));
                }
                mFileStoreDaoSession = daoMaster.newSession();
            }
        }
        return mFileStoreDaoSession;
    }
}
