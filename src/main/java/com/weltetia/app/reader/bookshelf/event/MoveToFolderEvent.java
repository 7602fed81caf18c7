package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Moves shelf items into a folder (row id), or out of any (0 or less).
 */
public class MoveToFolderEvent extends DataRequest {
    private final List<JDShelfItem> shelfItems;
    private final long folderRowId;

    public MoveToFolderEvent(List<JDShelfItem> shelfItems, long folderRowId) {
        this.shelfItems = shelfItems;
        this.folderRowId = folderRowId;
    }

    public List<JDShelfItem> getShelfItems() {
        return shelfItems;
    }

    public long getFolderRowId() {
        return folderRowId;
    }
    @Override
    public String getTag() {
        return "/bookshelf/MoveToJDFolderEvent";
    }
}
