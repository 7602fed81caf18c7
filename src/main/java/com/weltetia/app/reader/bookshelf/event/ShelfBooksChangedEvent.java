package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Saves the books' new order and folders.
 */
public class ShelfBooksChangedEvent extends DataRequest {
    private final List<JDBook> books;

    public ShelfBooksChangedEvent(List<JDBook> books) {
        this.books = books;
    }

    public List<JDBook> getBooks() {
        return books;
    }
    @Override
    public String getTag() {
        return "/bookshelf/UpdateJdBookDataEvent";
    }
}
