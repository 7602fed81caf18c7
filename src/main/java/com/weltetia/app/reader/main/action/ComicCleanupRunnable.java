/*
 * Posted by ComicBuyCheckCallback; it removes the callback's book local data through the
 * callback's owner action.
 */
package com.weltetia.app.reader.main.action;

class ComicCleanupRunnable implements Runnable {
    final ComicBuyCheckCallback callback;

    ComicCleanupRunnable(ComicBuyCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.removeBookLocalData(callback.book);
    }
}
