/*
 * Runnable that ChapterDownloadCallback.onSuccess posts to the main looper after 200 ms to start
 * the download of the next chapter.
 */
package com.weltetia.app.reader.main.action;

class RetryOnSuccessTask implements Runnable {
    private final ChapterDownloadCallback callback;

    RetryOnSuccessTask(ChapterDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        callback.outer.downloadChapter(callback.request, callback.book, callback.index + 1, callback.chapters);

    }
}
