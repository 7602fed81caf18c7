package com.weltetia.app.reader.bookshelf.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Fetches a page of the user's deleted books of one search type.
 */
public class DeleteBooksEvent extends DataRequest {
    private final int searchType;
    private final int page;
    private final int size;
    private final int index;

    public DeleteBooksEvent(int searchType, int page, int size, int index) {
        this.searchType = searchType;
        this.page = page;
        this.size = size;
        this.index = index;
    }

    public int getSearchType() {
        return searchType;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public int getIndex() {
        return index;
    }
    @Override
    public String getTag() {
        return "/bookshelf/GetDeleteBooksEvent";
    }
}
