package com.weltetia.app.reader.tools.event;

/**
 * A book's download address was renewed.
 */
public class DownloadUrlUpdateEvent {
    private long bookId;
    private long downloadId;
    private String downloadUrl;

    public DownloadUrlUpdateEvent(long bookId, long downloadId, String downloadUrl) {
        this.bookId = bookId;
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
    }

    public long getBookId() {
        return bookId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
