/*
 * Looks up the current user's and team's record for a book, overwrites its stored download id and
 * URL with the event's values, and saves the record. Nothing is written when no matching record
 * exists.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.request.bookshelf.UpdateBookDownloadInfoForHandleDownloadFailedEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class UpdateBookDownloadInfoForHandleDownloadFailedAction extends BaseDataAction<UpdateBookDownloadInfoForHandleDownloadFailedEvent> {

    @Override
    public void doAction(UpdateBookDownloadInfoForHandleDownloadFailedEvent event) {
        long ebookId = event.getEbookId();
        // The value read from getFileSize is what gets stored as the download id. Zero means "keep
        // the current id".
        long downloadId = event.getFileSize();
        String downloadUrl = event.getFilePath();

        JdBaseData<JDBook> manager = new JdBookData(app);
        // The lookup matches book id, team id and user pin together, so copies of the book held
        // for other users or teams are left untouched.
        JDBook JDBook = manager.querySingleData(JDBookDao.Properties.BookId.eq(ebookId), JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()), JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        if(JDBook == null)
            return;

        if(downloadId != 0){
            JDBook.setDownLoadId(downloadId);
        }
        // An empty or null path keeps the stored URL.
        if(!TextUtils.isEmpty(downloadUrl)){
            JDBook.setDownLoadUrl(downloadUrl);
        }

        manager.updateData(JDBook);
    }
}
