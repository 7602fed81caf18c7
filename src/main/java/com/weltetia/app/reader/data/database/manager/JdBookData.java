/*
 * Book table access over the book.db session. It adds a batch update that sets three columns of
 * many rows with raw SQL inside one transaction.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.exceptions.JDBookUpdateException;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

public class JdBookData extends JdBaseData<JDBook> {

    public JdBookData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDBook, Long> init(Application application) {
        return BookSessionHolder.getJDBookDao(application);
    }

    public void updateModTimeAndFolderId(List<JDBook> list) {
        checkCurrentThread();
        if (abstractDao == null || list == null || list.isEmpty()) {
            return;
        }

        AbstractDaoSession daoSession = abstractDao.getSession();
        if (daoSession == null) {
            return;
        }

        Database database = daoSession.getDatabase();
        if (database == null) {
            return;
        }

        // If the transaction cannot begin, nothing is written and the entity cache is left as it
        // is.
        try {
            database.beginTransaction();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }
        try {
            for (JDBook book : list) {
                // Only the category server id is bound as a parameter; the other three values are
                // written into the text. For example, folderRowId 3 and id 42 give
                // "FOLDER_ROW_ID=3, CATEGORY_SERVER_ID=? WHERE _id=42", and a categoryServerId of
                // 5 is bound as "5".
                String sql = "UPDATE JDBook SET MOD_TIME=" + book.getModTime()
                        + ", FOLDER_ROW_ID=" + book.getFolderRowId()
                        + ", CATEGORY_SERVER_ID=?"
                        + " WHERE _id=" + book.getId();
                database.execSQL(sql, new Object[]{String.valueOf(book.getCategoryServerId())});
            }
            database.setTransactionSuccessful();
        } catch (Throwable throwable) {
            // A failure at any row leaves the transaction unmarked, so endTransaction rolls back
            // the whole batch; the error is sent to the crash reporter and not rethrown.
            CrashReport.postCatchedException(new JDBookUpdateException(throwable));
        } finally {
            database.endTransaction();
        }

        // The raw SQL bypasses the DAO, so cached JDBook objects are detached to make the next
        // read reload the new values.
        clear();
    }
}
