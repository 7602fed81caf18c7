/*
 * Network callback for one book-sync request, holding the owning sync task and the batch of
 * pending book sync rows it sent. Success queues a BookResponseTask on the task's executor, while
 * failure ends the run there without a retry.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.bookshelf.cover.BookshelfNotifier;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

class BookSyncCallback extends BaseParamRequest {
    final SyncDataAction.ShelfSyncTask owner;
    final List books;

    BookSyncCallback(SyncDataAction.ShelfSyncTask task, List books) {
        this.owner = task;
        this.books = books;
    }

    /**
     * Failure still records the sync time and refreshes the shelf, so listeners see the end of the
     * run.
     */
    @Override
    public void onFailure(int statusCode, Headers responseCode, Throwable throwable) {
        SpUtils.putLong(owner.app, SpKey.SYNC_BOOKSHELF_TIME, System.currentTimeMillis());
        EventBus.getDefault().post(new BookFileDeletedEvent());
        BookshelfNotifier.notifyChanged();
    }

    @Override
    public void onSuccess(int code, Headers headers, String response) {
        owner.runOnExecutor(new BookResponseTask(this, response));
    }

}
