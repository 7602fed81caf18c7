package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Asks for the limit-free windows of the shelf's net novels; the answer maps a book id to {server time, start, end}.
 */
public class ShelfItemsCallback extends DataRequest {
    private final List<ShelfItem> shelfItems;

    public ShelfItemsCallback(List<ShelfItem> shelfItems) {
        this.shelfItems = shelfItems;
    }

    public List<ShelfItem> getShelfItems() {
        return shelfItems;
    }
    @Override
    public String getTag() {
        return "/bookshelf/GetNetNovelLimitTimeEvent";
    }
}
