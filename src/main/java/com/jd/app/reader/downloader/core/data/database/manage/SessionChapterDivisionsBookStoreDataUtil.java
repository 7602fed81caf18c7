/*
 * Opens the greenDAO session for the chapter-divisions book store database once per process and
 * hands out its JDChapterDivisionsBookStoreModelDao. getChapterDivisionsBookStoreDao wraps the
 * session getter and turns any exception into a printed stack trace and a null return, so callers
 * must handle null. The session getter checks the context with AssertUtil. Then, under the class
 * lock, it builds the open helper if needed and opens the database: plainly in debug builds and as
 * an encrypted writable database otherwise.
 */
package com.jd.app.reader.downloader.core.data.database.manage;

import android.content.Context;

import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.DaoMaster;
import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.DaoSession;
import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModelDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;
import com.weltetia.app.reader.tools.base.AppConfig;

class SessionChapterDivisionsBookStoreDataUtil {

    public static final String DB_CHAPTER_DIVISIONS_BOOK_STORE_NAME = "chapter_divisions_book_store.db";

    private static DaoSession mChapterDivisionsBookStoreDaoSession;

    /**
     * Created at most once and kept for the process, so a rebuilt session reuses it for the same
     * file.
     */
    private static DaoMaster.DevOpenHelper helper;

    public synchronized static JDChapterDivisionsBookStoreModelDao getChapterDivisionsBookStoreDao(Context context) {
        try {
            return getChapterDivisionsBookStoreDaoSession(context).getJDChapterDivisionsBookStoreModelDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The null check before the lock lets later calls return the cached session without locking.
     * Exceptions from the assertion or from opening the database go to the caller.
     */
    public static DaoSession getChapterDivisionsBookStoreDaoSession(Context context) throws Exception {
        AssertUtil.assertApplicationContext(context);
        if (mChapterDivisionsBookStoreDaoSession == null) {
            synchronized (SessionChapterDivisionsBookStoreDataUtil.class) {
                if (helper == null) {
                    helper = new DaoMaster.DevOpenHelper(context, DB_CHAPTER_DIVISIONS_BOOK_STORE_NAME, null);
                }
                DaoMaster daoMaster;
                if (AppConfig.isDebug) {
                    daoMaster = new DaoMaster(helper.getWritableDb());
                } else {
                    daoMaster = new DaoMaster(helper.getEncryptedWritableDb("password"));
                }
                mChapterDivisionsBookStoreDaoSession = daoMaster.newSession();
            }
        }
        return mChapterDivisionsBookStoreDaoSession;
    }
}
