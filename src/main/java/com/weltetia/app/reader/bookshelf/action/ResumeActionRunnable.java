/*
 * Continues the upload flow once CreateBookCallback has set the cloud id, by running the cloud
 * check for that book.
 */
package com.weltetia.app.reader.bookshelf.action;

class ResumeActionRunnable implements Runnable {
    final CreateBookCallback callback;

    ResumeActionRunnable(CreateBookCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.action.checkCloudStatus(callback.book, callback.event);
    }
}
