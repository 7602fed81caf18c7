package com.weltetia.app.reader.tools.event;

/**
 * A book's download id and file address became known.
 */
public class BookDownloadInfoEvent extends DownloadInfoEvent {

    public BookDownloadInfoEvent(long ebookId, long downloadId, String downloadUrl) {
        super(ebookId, downloadId, downloadUrl);
    }

    public String getDownloadUrl() {
        return getFileUrl();
    }
}
