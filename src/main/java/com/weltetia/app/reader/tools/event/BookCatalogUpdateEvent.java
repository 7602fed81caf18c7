package com.weltetia.app.reader.tools.event;

import java.util.List;

/**
 * Books were bought: readers refresh the catalog of the books in the list. The pay source type tells where the purchase came from.
 */
public class BookCatalogUpdateEvent {
    private List<Long> bookIds;
    private int paySourceType;

    public BookCatalogUpdateEvent(List<Long> bookIds) {
        this.bookIds = bookIds;
    }

    public List<Long> getBookIds() {
        return bookIds;
    }

    public int getType() {
        return paySourceType;
    }

    public List<Long> getEbookIds() {
        return bookIds;
    }

    public void setPaySourceType(int paySourceType) {
        this.paySourceType = paySourceType;
    }

    public int getCode() {
        return paySourceType;
    }

    /**
     * Posted only after a purchase succeeded.
     */
    public boolean isSuccess() {
        return true;
    }
}
