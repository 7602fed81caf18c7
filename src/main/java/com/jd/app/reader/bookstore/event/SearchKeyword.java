/*
 * Wraps a single search keyword string, set once in the constructor.
 */
package com.jd.app.reader.bookstore.event;

/**
 * 搜索关键字。
 */
public class SearchKeyword {

    private String keyword;

    public SearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
