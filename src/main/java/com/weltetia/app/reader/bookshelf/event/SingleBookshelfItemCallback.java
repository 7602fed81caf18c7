package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Rebuilds one shelf book from its row; the answer is the ShelfItemBook or null.
 */
public class SingleBookshelfItemCallback extends DataRequest {
    private final long bookRowId;

    public SingleBookshelfItemCallback(long bookRowId) {
        this.bookRowId = bookRowId;
    }

    public long getBookRowId() {
        return bookRowId;
    }
    @Override
    public String getTag() {
        return "/bookshelf/GetSingleBookshelfItemEvent";
    }
}
