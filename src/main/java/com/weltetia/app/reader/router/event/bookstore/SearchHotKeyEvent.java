/*
 * Holds search parameters (keyword, sort order, page index, limit, page size and source), all set
 * through setters after the default constructor. It also implements BSSearchEvent. Unset ints stay
 * 0 and unset strings stay null. The tag sits under "/bookstore/", and the callback is typed on
 * SearchBookListEntity and built from a LifecycleOwner.
 */
package com.weltetia.app.reader.router.event.bookstore;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class SearchHotKeyEvent extends DataRequest implements BSSearchEvent {
    private String keyword;
    private String sortOrder;
    /**
     * pageIndex, limit and pageSize are independent fields with separate setters; nothing here
     * ties pageSize to limit or checks that any of them is positive.
     */
    private int pageIndex;
    private int limit;
    private int pageSize;
    private String source;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getLimit() {
        return limit;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String getTag() {
        return "/bookstore/BSGetSearchHotKeyDataEvent";
    }

    public static abstract class SearchHotKeyCallback extends BaseRouterCallback<SearchBookListEntity> {
        public SearchHotKeyCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
