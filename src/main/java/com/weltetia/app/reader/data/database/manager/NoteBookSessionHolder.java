/*
 * Lazily opens one shared greenDAO session over NoteBook.db and hands out its NoteBookDao. The
 * session is built once with the same double-checked locking as the book.db holder, and
 * AppConfig.plainDatabase picks a plain or encrypted connection.
 */
package com.weltetia.app.reader.data.database.manager;

import android.content.Context;

import com.weltetia.app.reader.data.database.dao.notebooks.DaoMaster;
import com.weltetia.app.reader.data.database.dao.notebooks.DaoSession;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBookDao;
import com.weltetia.app.reader.data.database.dao.util.AssertUtil;
import com.weltetia.app.reader.tools.base.AppConfig;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class NoteBookSessionHolder {

    private static volatile DaoSession session;

    public static DaoSession getSession(Context context) {
        AssertUtil.assertApplicationContext(context);
        if (session == null) {
            // The lock is BookSessionHolder.class, the same one the book.db and splash holders
            // use, so the first opens of these databases wait on each other.
            synchronized (BookSessionHolder.class) {
                if (session != null) {
                    return session;
                }
                DatabaseOpenHelper dbOpenHelper = new NoteBookOpenHelper(context, "NoteBook.db");
                DaoMaster daoMaster;
                if (AppConfig.plainDatabase) {
                    daoMaster = new DaoMaster(dbOpenHelper.getWritableDb());
                } else {
                    // Encrypted mode uses the same password string as book.db.
                    daoMaster = new DaoMaster(dbOpenHelper.getEncryptedWritableDb("SessionBookDataUtil"));
                }

                session = daoMaster.newSession();
            }
        }

        return session;
    }

    public static NoteBookDao getNoteBookDao(Context context) {
        return getSession(context).getNoteBookDao();
    }

    /**
     * Adds nothing to the generated helper, so schema creation and upgrades follow
     * DaoMaster.OpenHelper as it stands.
     */
    public static class NoteBookOpenHelper extends DaoMaster.OpenHelper {
        public NoteBookOpenHelper(Context context, String name) {
            super(context, name);
        }
    }

}
