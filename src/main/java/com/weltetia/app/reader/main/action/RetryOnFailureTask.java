/*
 * Runnable that ChapterDownloadCallback.onFailure posts to the main looper after 200 ms to
 * continue the chain at the next chapter index.
 */
package com.weltetia.app.reader.main.action;

class RetryOnFailureTask implements Runnable {
    private final ChapterDownloadCallback callback;

    RetryOnFailureTask(ChapterDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.outer.downloadChapter(callback.request, callback.book, callback.index + 1, callback.chapters);
    }
}
