/*
 * Request carrying an ebook id, file path and file size for handling a failed download. All three
 * are fixed at construction, the tag begins in lowercase, and no observer type is declared.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.router.data.DataRequest;

public class UpdateBookDownloadInfoForHandleDownloadFailedEvent extends DataRequest {
    private long ebookId;
    private String filePath;
    private long fileSize;

    /**
     * Arguments run id, path, size, in the same order the fields are assigned.
     */
    public UpdateBookDownloadInfoForHandleDownloadFailedEvent(long ebookId, String filePath, long fileSize) {
        this.ebookId = ebookId;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/main/updateBookDownloadInfoForHandleDownloadFailedEvent";
    }
}
