/*
 * Runs on the sync executor after a successful book-sync reply: hands the reply and the batch it
 * answers to the owning task, then records the bookshelf sync time.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

class BookResponseTask implements Runnable {
    final BookSyncCallback callback;
    final String response;

    BookResponseTask(BookSyncCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        BookSyncCallback cb = this.callback;
        cb.owner.handleBookResponse(cb.books, response);
        SpUtils.putLong(callback.owner.app, SpKey.SYNC_BOOKSHELF_TIME, System.currentTimeMillis());
    }

}
