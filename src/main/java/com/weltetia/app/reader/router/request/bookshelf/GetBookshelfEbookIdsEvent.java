/*
 * Request for bookshelf JDBook rows, filtered either by a keyword or by a list of ebook ids
 * depending on the constructor, with an includeDeleted flag that starts false. Its observer base
 * is typed to receive a List of JDBook and is built from another BaseRouterCallback rather than
 * from a lifecycle owner.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class GetBookshelfEbookIdsEvent extends DataRequest {
    private List<Long> ebookIds;
    private boolean includeDeleted;
    private String keyword;

    /**
     * ebookIds stays null for a request built here, and keyword stays null for one built from the
     * list.
     */
    public GetBookshelfEbookIdsEvent(String keyword) {
        this.keyword = keyword;
    }

    public List<Long> getEbookIds() {
        return ebookIds;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isIncludeDeleted() {
        return includeDeleted;
    }

    public void setIncludeDeleted(boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    public GetBookshelfEbookIdsEvent(List<Long> ebookIds) {
        this.ebookIds = ebookIds;
    }

    @Override
    public String getTag() {
        return "/bookshelf/GetBookshelfEbookIdsEvent";
    }

    public abstract static class GetBookshelfEbookIdsObserver extends BaseRouterCallback<List<JDBook>> {
        public GetBookshelfEbookIdsObserver(BaseRouterCallback<?> baseRouterCallback) {
            super(baseRouterCallback);
        }
    }
}
