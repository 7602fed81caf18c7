package com.weltetia.app.reader.tools.event;

/**
 * A book's download id and file address became known.
 */
public class DownloadInfoEvent {
    private long ebookId;
    private long downloadId;
    private String fileUrl;

    public DownloadInfoEvent(long ebookId, long downloadId, String fileUrl) {
        this.ebookId = ebookId;
        this.downloadId = downloadId;
        this.fileUrl = fileUrl;
    }

    public long getEbookId() {
        return ebookId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
