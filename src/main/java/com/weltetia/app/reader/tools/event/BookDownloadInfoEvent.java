package com.weltetia.app.reader.tools.event;

/**
 * A book's download id and file address became known.
 */
public class BookDownloadInfoEvent {
    private long ebookId;
    private long downloadId;
    private String downloadUrl;

    public BookDownloadInfoEvent(long ebookId, long downloadId, String downloadUrl) {
        this.ebookId = ebookId;
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
    }

    public long getEbookId() {
        return ebookId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileUrl() {
        return downloadUrl;
    }
}
