package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.bookshelf.entity.BookShelfItemInfo;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.Map;

/**
 * Asks the server for the read progress of shelf items keyed by their position; the answer is the same map, filled in.
 */
public class BookShelfItemInfoEvent extends DataRequest {
    private final Map<Integer, BookShelfItemInfo> items;

    public BookShelfItemInfoEvent(Map<Integer, BookShelfItemInfo> items) {
        this.items = items;
    }

    public Map<Integer, BookShelfItemInfo> getItems() {
        return items;
    }
    @Override
    public String getTag() {
        return "/bookshelf/GetBookShelfItemInfoEvent";
    }
}
