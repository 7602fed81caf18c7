/*
 * Finishes a successful upload: marks the book uploaded, then posts code 3 with the S3 transfer
 * id. S3TransferListener held back this code on COMPLETED until this point.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.tools.event.UploadProgressEvent;

import org.greenrobot.eventbus.EventBus;

class UploadSuccessRunnable implements Runnable {
    final UploadInfoCallback callback;

    UploadSuccessRunnable(UploadInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.action.markAsUploaded(callback.book);

        UploadProgressEvent event = new UploadProgressEvent(callback.transferId, callback.book.getId(), 3, -1);
        EventBus.getDefault().post(event);
    }
}
