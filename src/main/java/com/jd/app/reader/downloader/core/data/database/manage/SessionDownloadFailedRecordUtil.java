/*
 * Gives out, once per process, the greenDAO session for the download-failed-record database and
 * its JDDownloadFailedRecordModelDao. The static session and helper are built lazily under the
 * class lock. Debug builds open a plain writable database, and other builds open it as an
 * encrypted writable database. getDownloadFailedRecordModelDao catches any failure from the
 * session getter, prints it and returns null, so its callers must check for null.
 */
package com.jd.app.reader.downloader.core.data.database.manage;

import android.content.Context;

import com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord.DaoMaster;
import com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord.DaoSession;
import com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord.JDDownloadFailedRecordModelDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;
import com.weltetia.app.reader.tools.base.AppConfig;

class SessionDownloadFailedRecordUtil {

    private static DaoSession mDownloadFailedRecord;
    /**
     * Reused by any later session build, so the database file gets only one open helper.
     */
    private static DaoMaster.DevOpenHelper helper;

    public static final String DB_NAME = "download_failed_record.db";

    public synchronized static JDDownloadFailedRecordModelDao getDownloadFailedRecordModelDao(Context context) {
        try {
            return getDownloadFailedRecordTableModelDaoSession(context).getJDDownloadFailedRecordModelDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The AssertUtil check runs on every call, before the cached session is returned. Errors from
     * it or from opening the database are thrown, not caught here.
     */
    public static DaoSession getDownloadFailedRecordTableModelDaoSession(Context context) throws Exception {
        AssertUtil.assertApplicationContext(context);
        if (mDownloadFailedRecord == null) {
            synchronized (SessionDownloadFailedRecordUtil.class) {
                if (helper == null) {
                    helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
                }
                DaoMaster daoMaster;
                if (AppConfig.isDebug) {
                    daoMaster = new DaoMaster(helper.getWritableDb());
                } else {
                    daoMaster = new DaoMaster(helper.getEncryptedWritableDb("password"));
                }
                mDownloadFailedRecord = daoMaster.newSession();
            }
        }
        return mDownloadFailedRecord;
    }
}
