package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Reports the order of the shelf items to the server.
 */
public class UploadShelfSortEvent extends DataRequest {
    private final List<ShelfItem> shelfItems;

    public UploadShelfSortEvent(List<ShelfItem> shelfItems) {
        this.shelfItems = shelfItems;
    }

    public List<ShelfItem> getShelfItems() {
        return shelfItems;
    }
    @Override
    public String getTag() {
        return "/bookshelf/UploadBookShelfSortEvent";
    }
}
