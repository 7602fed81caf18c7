/*
 * When run, saves the book held by a SyncDocumentCallback through that callback's JdBookData.
 */
package com.weltetia.app.reader.main.action;

class UpdateBookRunnable implements Runnable {
    final SyncDocumentCallback callback;

    UpdateBookRunnable(SyncDocumentCallback syncDocumentCallback) {
        this.callback = syncDocumentCallback;
    }

    @Override
    public void run() {
        this.callback.bookData.updateData(this.callback.book);
    }
}
