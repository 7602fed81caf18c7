package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Saves shelf items with their new order.
 */
public class UpdateShelfIndexEvent extends DataRequest {
    private final List<JDShelfItem> shelfItems;

    public UpdateShelfIndexEvent(List<JDShelfItem> shelfItems) {
        this.shelfItems = shelfItems;
    }

    public List<JDShelfItem> getShelfItems() {
        return shelfItems;
    }
    @Override
    public String getTag() {
        return "/bookshelf/updateJDShelfData";
    }
}
