/*
 * Runs the already-uploaded branch of a cloud check: marks the book as uploaded, then posts a
 * progress event with state code 3, transfer id -1 and percentage -1.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.tools.event.UploadProgressEvent;

import org.greenrobot.eventbus.EventBus;

class MarkUploadedRunnable implements Runnable {
    final CloudCheckCallback callback;

    MarkUploadedRunnable(CloudCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.action.markAsUploaded(callback.book);

        UploadProgressEvent event1 = new UploadProgressEvent(-1, callback.book.getId(), 3, -1);
        EventBus.getDefault().post(event1);
    }
}
