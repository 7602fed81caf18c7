/*
 * Posted by DownloadInfoCallback; it removes the callback's book local data through the callback's
 * owner action.
 */
package com.weltetia.app.reader.main.action;

class BookCleanupRunnable implements Runnable {
    final DownloadInfoCallback callback;

    BookCleanupRunnable(DownloadInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.removeBookLocalData(callback.book);
    }
}
