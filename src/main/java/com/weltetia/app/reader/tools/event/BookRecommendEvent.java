package com.weltetia.app.reader.tools.event;

/**
 * A book was recommended.
 */
public class BookRecommendEvent {
    private String bookId;

    public BookRecommendEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
