package com.weltetia.app.reader.bookdetail.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A heading row (著者, 编者 ...) of the author list; item type 0 of AuthorAdapter.
 */
public class BookDetailAuthorTitleEntity implements MultiItemEntity {
    private String authorTitle;

    public BookDetailAuthorTitleEntity(String authorTitle) {
        this.authorTitle = authorTitle;
    }

    public String getAuthorTitle() {
        return authorTitle;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
