/*
 * Overwrites the download fields of the current user's book record that matches the event's ebook
 * id. The lookup matches book id, team id and user pin, and nothing changes when no record
 * matches.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.request.bookshelf.ResetBookDownloadInfoForHandleDownloadFailedEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class ResetBookDownloadInfoForHandleDownloadFailedAction extends BaseDataAction<ResetBookDownloadInfoForHandleDownloadFailedEvent> {
    @Override
    public void doAction(ResetBookDownloadInfoForHandleDownloadFailedEvent event) {
        long mBookId = event.getEbookId();
        // A zero value from getFileSize leaves the stored download id as it was, and an empty
        // download path leaves the stored URL as it was.
        long newDownLoadId = event.getFileSize();
        String newDownLoadUrl = event.getDownloadPath();

        JdBaseData<JDBook> jdBookData = new JdBookData(app);
        JDBook jdBook = jdBookData.querySingleData(JDBookDao.Properties.BookId.eq(mBookId),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        if (jdBook == null) {
            return;
        }
        if (newDownLoadId != 0) {
            jdBook.setDownLoadId(newDownLoadId);
        }
        if (!TextUtils.isEmpty(newDownLoadUrl)) {
            jdBook.setDownLoadUrl(newDownLoadUrl);
        }
        // Book path and file state are written from the event unconditionally, and then the record
        // is saved with updateData.
        jdBook.setBookPath(event.getErrorMessage());
        jdBook.setFileState(event.getState());
        jdBookData.updateData(jdBook);
    }
}
