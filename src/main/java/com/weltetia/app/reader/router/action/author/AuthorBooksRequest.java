package com.weltetia.app.reader.router.action.author;

import com.weltetia.app.reader.router.event.bookstore.SearchHotKeyEvent;

/**
 * An author's books: the store search with the author as keyword. Its page size is the search's
 * page_size (the limit).
 */
public class AuthorBooksRequest extends SearchHotKeyEvent {

    public void setAuthor(String author) {
        setKeyword(author);
    }

    public void setPage(int page) {
        setPageIndex(page);
    }

    @Override
    public void setPageSize(int pageSize) {
        setLimit(pageSize);
    }
}
