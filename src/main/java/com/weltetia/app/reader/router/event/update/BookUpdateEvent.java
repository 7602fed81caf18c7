package com.weltetia.app.reader.router.event.update;

import com.weltetia.app.reader.router.book.GetNetNovelCatalogEvent;

/**
 * Another name the code gives GetNetNovelCatalogEvent, with the book id as text: fetches the
 * book's catalogue again when forced, since its bought chapters changed.
 */
public class BookUpdateEvent extends GetNetNovelCatalogEvent {
    public BookUpdateEvent(String bookId, boolean forceUpdate) {
        super(Long.valueOf(bookId), forceUpdate);
    }
}
