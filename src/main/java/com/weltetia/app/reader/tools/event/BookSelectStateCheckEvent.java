package com.weltetia.app.reader.tools.event;

import java.util.List;

/**
 * Bought books: lists recheck which of them are selectable.
 */
public class BookSelectStateCheckEvent {
    private List<Long> bookIds;

    public BookSelectStateCheckEvent(List<Long> bookIds) {
        this.bookIds = bookIds;
    }

    public List<Long> getBookIds() {
        return bookIds;
    }
}
