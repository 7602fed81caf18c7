package com.weltetia.app.reader.bookdetail.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One name row of the author list, with the link it opens (may be empty); item type 1 of
 * AuthorAdapter.
 */
public class BookDetailAuthorContentEntity implements MultiItemEntity {
    private String authorContent;
    private String contentUrl;

    public BookDetailAuthorContentEntity(String authorContent, String contentUrl) {
        this.authorContent = authorContent;
        this.contentUrl = contentUrl;
    }

    public String getAuthorContent() {
        return authorContent;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
