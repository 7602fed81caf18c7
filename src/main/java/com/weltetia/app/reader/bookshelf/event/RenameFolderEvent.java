package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Renames a folder (by its row id).
 */
public class RenameFolderEvent extends DataRequest {
    private final long folderId;
    private final String folderName;

    public RenameFolderEvent(long folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
    @Override
    public String getTag() {
        return "/bookshelf/UpdateJDFolderEvent";
    }
}
