package com.weltetia.app.reader.bookdetail.request;

import com.weltetia.app.reader.bookdetail.event.BookDetailInfoParam;

/**
 * The about page's request for a book's detail: the detail event under the name that page uses.
 */
public class BookDetailInfoRequest extends BookDetailInfoParam {
    public BookDetailInfoRequest(long ebookId) {
        super(ebookId);
    }
}
