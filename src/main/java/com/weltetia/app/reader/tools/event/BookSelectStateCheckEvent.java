package com.weltetia.app.reader.tools.event;

import java.util.List;

/**
 * Bought books: lists recheck which of them are selectable.
 */
public class BookSelectStateCheckEvent extends BookCatalogUpdateEvent {

    public BookSelectStateCheckEvent(List<Long> bookIds) {
        super(bookIds);
    }
}
