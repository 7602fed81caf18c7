/*
 * Pushes offline data to the server by dispatching sync requests. Once a valid token is confirmed,
 * it dispatches one reading-time sync. It then reads the current user's pending note and bookmark
 * sync rows and dispatches one note request and one bookmark request per distinct book. Each
 * request carries only a book row id, so the dispatched handlers pick the rows to send.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNote;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNoteDao;
import com.weltetia.app.reader.data.database.manager.JdSyncBookMarkData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookNoteData;
import com.weltetia.app.reader.router.book.UploadOfflineDataEvent;
import com.weltetia.app.reader.router.sync.SyncReadingTimeEvent;
import com.weltetia.app.reader.router.sync.SyncBookMarkEvent;
import com.weltetia.app.reader.router.sync.SyncPostBookNoteEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;

import java.util.ArrayList;
import java.util.List;

public class UploadOfflineDataAction extends BaseDataAction<UploadOfflineDataEvent> {
    @Override
    public void doAction(UploadOfflineDataEvent event) {
        // Without a valid token nothing is dispatched, including the reading-time sync.
        if (!UserManager.getInstance().hasValidToken())
            return;

        SyncReadingTimeEvent readingTimeEvent = new SyncReadingTimeEvent(true);
        RequestDispatcher.dispatch(readingTimeEvent);

        uploadBookNotes();

        uploadBookMarks();
    }

    private void uploadBookNotes() {
        // Book ids are collected in first-seen order with duplicates dropped. For example, sync
        // rows for books 5, 7, 5 yield two requests: 5, then 7.
        List<Long> bookIds = new ArrayList<Long>();
        JdSyncBookNoteData manager = new JdSyncBookNoteData(app);
        List<SyncJDBookNote> list = manager.queryDataByWhere(SyncJDBookNoteDao.Properties.UserId.eq(UserManager.getInstance().getPin()));

        if (list != null && list.size() > 0) {
            for (SyncJDBookNote item : list) {
                if (!bookIds.contains(item.getBookRowId())) {
                    bookIds.add(item.getBookRowId());
                }
            }

            for (long bookId : bookIds) {
                SyncPostBookNoteEvent request = new SyncPostBookNoteEvent(bookId);
                RequestDispatcher.dispatch(request);
            }
        }
    }

    private void uploadBookMarks() {
        List<Long> bookIds = new ArrayList<Long>();
        JdSyncBookMarkData manager = new JdSyncBookMarkData(app);
        List<SyncJDBookMark> list = manager.queryDataByWhere(SyncJDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()));

        // Mirrors uploadBookNotes for bookmark rows. A null or empty query result dispatches
        // nothing.
        if (list != null && list.size() > 0) {
            for (SyncJDBookMark item : list) {
                if (!bookIds.contains(item.getBookRowId())) {
                    bookIds.add(item.getBookRowId());
                }
            }

            for (long bookId : bookIds) {
                SyncBookMarkEvent request = new SyncBookMarkEvent(bookId);
                RequestDispatcher.dispatch(request);
            }
        }
    }
}
