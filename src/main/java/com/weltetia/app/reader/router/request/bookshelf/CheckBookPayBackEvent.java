/*
 * Request tagged "/main/CheckBookPayBackEvent" that carries a single book id as a String; unlike
 * most requests here, it declares no observer type.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.router.data.DataRequest;

public class CheckBookPayBackEvent extends DataRequest {
    private String bookId;

    public CheckBookPayBackEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return this.bookId;
    }

    @Override
    public String getTag() {
        return "/main/CheckBookPayBackEvent";
    }
}
