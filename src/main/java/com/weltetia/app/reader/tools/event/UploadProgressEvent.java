package com.weltetia.app.reader.tools.event;

/**
 * Upload of an imported book: state 0 waiting, 2 running (progress in percent), 3 done, 4 failed.
 */
public class UploadProgressEvent {
    private long uploadId;
    private long bookId;
    private int state;
    private int progress;

    public UploadProgressEvent(long uploadId, long bookId, int state, int progress) {
        this.uploadId = uploadId;
        this.bookId = bookId;
        this.state = state;
        this.progress = progress;
    }

    public long getUploadId() {
        return uploadId;
    }

    public long getBookId() {
        return bookId;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
