/*
 * Request that carries the details of a failed book download: the ebook id, download path, file
 * size, error message and an int state, all fixed at construction and with no observer type.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.router.data.DataRequest;

public class ResetBookDownloadInfoForHandleDownloadFailedEvent extends DataRequest {
    private String downloadPath;
    private long ebookId;
    private String errorMessage;
    private long fileSize;
    private int state;

    public ResetBookDownloadInfoForHandleDownloadFailedEvent(long ebookId, String downloadPath, long fileSize, String errorMessage, int state) {
        this.ebookId = ebookId;
        this.downloadPath = downloadPath;
        this.fileSize = fileSize;
        this.errorMessage = errorMessage;
        this.state = state;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getState() {
        return state;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        // The tag starts with a lowercase letter, unlike the class name, so anything matching on
        // it needs this exact spelling.
        return "/main/resetBookDownloadInfoForHandleDownloadFailedEvent";
    }
}
