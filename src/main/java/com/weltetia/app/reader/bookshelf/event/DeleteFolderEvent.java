package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Deletes a folder (by its row id); its books stay on the shelf.
 */
public class DeleteFolderEvent extends DataRequest {
    private final long folderId;

    public DeleteFolderEvent(long folderId) {
        this.folderId = folderId;
    }

    public long getFolderId() {
        return folderId;
    }
    @Override
    public String getTag() {
        return "/bookshelf/DeleteJDFolderEvent";
    }
}
