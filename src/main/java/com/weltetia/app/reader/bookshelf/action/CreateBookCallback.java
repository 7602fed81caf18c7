/*
 * Receives the outcome of the SyncDocumentEvent that doAction dispatches for a book without a
 * cloud id. On success it resumes the upload flow with the cloud check.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.bookshelf.UploadImportBookEvent;
import com.weltetia.app.reader.router.sync.SyncDocumentEvent;

class CreateBookCallback extends SyncDocumentEvent.SyncDocumentCallback {
    final UploadImportBookAction action;
    final JDBook book;
    final UploadImportBookEvent event;

    CreateBookCallback(UploadImportBookAction action, Application application, JDBook book, UploadImportBookEvent event) {
        super(application);
        this.action = action;
        this.book = book;
        this.event = event;
    }

    @Override
    public void onSuccess(Long id) {
        // The returned id becomes the cloud id on this in-memory book. checkCloudStatus then sends
        // it, and uploadBook uses it as the upload key.
        book.setBookId(id);
        RequestDispatcher.execute(new ResumeActionRunnable(this));

    }

    @Override
    public void onFail(int errorCode, String errorMsg) {

    }
}
