/*
 * Carries a finished S3 transfer's id from S3TransferListener to reportUploadInfo, which sends the
 * upload details to the server.
 */
package com.weltetia.app.reader.bookshelf.action;

class ReportUploadRunnable implements Runnable {
    final S3TransferListener callback;
    final int transferId;

    ReportUploadRunnable(S3TransferListener callback, int id) {
        this.callback = callback;
        this.transferId = id;
    }

    @Override
    public void run() {
        callback.action.reportUploadInfo(callback.book, transferId);
    }
}
