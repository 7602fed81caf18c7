package com.weltetia.app.reader.tools.event;

/**
 * A book's download address was renewed.
 */
public class DownloadUrlUpdateEvent extends BookDownloadInfoEvent {

    public DownloadUrlUpdateEvent(long bookId, long downloadId, String downloadUrl) {
        super(bookId, downloadId, downloadUrl);
    }

    public long getBookId() {
        return getEbookId();
    }
}
