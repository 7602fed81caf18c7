package com.weltetia.app.reader.bookdetail.request;

/**
 * The about page's request for the books recommended beside one: the recommend event with the
 * page it shows (start page, page size, current page).
 */
public class RecommendBooksRequest extends com.weltetia.app.reader.bookdetail.event.RecommendBooksRequest {
    private final int startPage;
    private final int pageSize;
    private final int currentPage;

    public RecommendBooksRequest(long ebookId, int startPage, int pageSize, int currentPage) {
        super(ebookId);
        this.startPage = startPage;
        this.pageSize = pageSize;
        this.currentPage = currentPage;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
