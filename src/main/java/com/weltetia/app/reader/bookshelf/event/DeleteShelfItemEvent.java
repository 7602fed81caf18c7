package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Deletes shelf items and the books they hold.
 */
public class DeleteShelfItemEvent extends DataRequest {
    private final List<JDShelfItem> shelfItems;

    public DeleteShelfItemEvent(List<JDShelfItem> shelfItems) {
        this.shelfItems = shelfItems;
    }

    public List<JDShelfItem> getShelfItems() {
        return shelfItems;
    }
    @Override
    public String getTag() {
        return "/bookshelf/DeleteJDShelfItemEvent";
    }
}
