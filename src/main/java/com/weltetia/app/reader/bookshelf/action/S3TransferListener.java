/*
 * Turns S3 transfer callbacks for one book into UploadProgressEvents on the default EventBus,
 * keyed by transfer id and local book id. States map to code 2 for in progress, 3 for completed, 4
 * for failed and 1 for any other. Completion is not posted here. It goes through
 * ReportUploadRunnable, so code 3 is posted by UploadSuccessRunnable only once the server accepts
 * the upload info.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.event.UploadProgressEvent;

import org.greenrobot.eventbus.EventBus;

class S3TransferListener implements TransferListener {
    final UploadImportBookAction action;
    final JDBook book;

    S3TransferListener(UploadImportBookAction action, JDBook book) {
        this.action = action;
        this.book = book;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        int event;

        switch (state) {
            case IN_PROGRESS:
                event = 2;
                break;
            case COMPLETED:
                event = 3;
                RequestDispatcher.execute(new ReportUploadRunnable(this, id));
                break;
            case FAILED:
                event = 4;
                break;
            default:
                event = 1;
                break;

        }

        // Completion is reported only after the upload info has been sent
        if (event != 3) {
            UploadProgressEvent event1 = new UploadProgressEvent(id, book.getId(), event, -1);
            EventBus.getDefault().post(event1);
        }
    }

    @Override
    public void onProgressChanged(int id, long current, long total) {
        // The percentage is computed in double and then truncated, so 512 of 2048 bytes gives 25.
        // A total of 0 gives NaN, which casts to 0, or Infinity, which casts to Integer.MAX_VALUE.
        UploadProgressEvent event = new UploadProgressEvent(id, book.getId(), 2, (int) ((double) current / (double) total * 100.0));
        EventBus.getDefault().post(event);
    }

    @Override
    public void onError(int id, Exception ex) {
        UploadProgressEvent event = new UploadProgressEvent(id, book.getId(), 4, -1);
        EventBus.getDefault().post(event);
    }
}
