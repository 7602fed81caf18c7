/*
 * Handles a broken ebook file by dispatching two requests for the event's book. The first deletes
 * the failed file, keyed by the server book id as a string, and reports its outcome to the event's
 * callback. The second resets the book's download info with its download URL, -1, an empty string
 * and -10. The reset is dispatched straight after the delete request, without waiting for its
 * callback. A null book does nothing.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.request.bookshelf.ResetBookDownloadInfoForHandleDownloadFailedEvent;
import com.weltetia.app.reader.router.event.ebook.HandleEbookFileExceptionEvent;
import com.weltetia.app.reader.router.sync.DeleteFailBookFileEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;

public class TodoHandleEbookFileExceptionAction extends BaseDataAction<HandleEbookFileExceptionEvent> {

    @Override
    public void doAction(HandleEbookFileExceptionEvent event) {
        JDBook book = event.getBook();
        if (book == null) {
            return;
        }
        DeleteFailBookFileEvent fileEvent = new DeleteFailBookFileEvent(
                book.getBookId() + "");
        fileEvent.setCallBack(new DeleteFailBookFileEvent.DeleteFailBookFileCallback(app) {

            @Override
            public void onFail(int errId, String errMsg) {
                onRouterFail(event.getCallBack(), errId, errMsg);
            }

            @Override
            public void onSuccess(Boolean result) {
                // Success is reported to the caller as true whatever Boolean the delete request
                // returned.
                onRouterSuccess(event.getCallBack(), true);
            }
        });
        RequestDispatcher.dispatch(fileEvent);

        RequestDispatcher.dispatch(new ResetBookDownloadInfoForHandleDownloadFailedEvent(book
                .getBookId(), book.getDownLoadUrl(), -1, "",
                -10));
    }
}
