package com.weltetia.app.reader.tools.event;

/**
 * A failed download restarts with a new address.
 */
public class RestartDownloadEvent {
    private long downloadId;
    private String downloadUrl;
    private long ebookId;

    public RestartDownloadEvent(long downloadId, String downloadUrl, long ebookId) {
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
        this.ebookId = ebookId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getEbookId() {
        return ebookId;
    }
}
