package com.weltetia.app.reader.tools.event;

/**
 * A failed download restarts with a new address: the shelf takes it as the book's renewed address.
 */
public class RestartDownloadEvent extends DownloadUrlUpdateEvent {

    public RestartDownloadEvent(long downloadId, String downloadUrl, long ebookId) {
        super(ebookId, downloadId, downloadUrl);
    }
}
