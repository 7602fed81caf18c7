/*
 * Lazily opens one shared greenDAO session over SplashAdRecord.db and hands out its
 * SplashAdRecordDao. The session is built once under a lock, and AppConfig.plainDatabase chooses a
 * plain or encrypted writable connection.
 */
package com.weltetia.app.reader.data.database.manager;

import android.content.Context;

import com.weltetia.app.reader.data.database.dao.splash_ad_record.DaoMaster;
import com.weltetia.app.reader.data.database.dao.splash_ad_record.DaoSession;
import com.weltetia.app.reader.data.database.dao.splash_ad_record.SplashAdRecordDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;
import com.weltetia.app.reader.tools.base.AppConfig;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class SplashAdRecordSessionHolder {
    private static volatile DaoSession session;

    public static SplashAdRecordDao getSplashAdRecordDao(Context context) {
        return getSession(context).getSplashAdRecordDao();
    }

    public static DaoSession getSession(Context context) {
        AssertUtil.assertApplicationContext(context);
        if (session == null) {
            // Locks on BookSessionHolder.class, not this class, so this first open is serialized
            // with those of the book and note book holders. The inner check returns a session
            // another thread built while this one waited.
            synchronized (BookSessionHolder.class) {
                if (session != null) return session;
                DatabaseOpenHelper dbOpenHelper = new SplashAdRecordSessionHolder.SplashAdRecordOpenHelper(context, "SplashAdRecord.db");
                DaoMaster daoMaster;
                if (AppConfig.plainDatabase) {
                    daoMaster = new DaoMaster(dbOpenHelper.getWritableDb());
                } else {
                    // Encrypted mode uses its own password string, unlike the two book holders.
                    daoMaster = new DaoMaster(dbOpenHelper.getEncryptedWritableDb("JDSplashAdRecordDataUtil"));
                }
                session = daoMaster.newSession();
            }
        }
        return session;
    }

    public static class SplashAdRecordOpenHelper extends DaoMaster.OpenHelper {


        public SplashAdRecordOpenHelper(Context context, String name) {
            super(context, name);
        }
    }
}
