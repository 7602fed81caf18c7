package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/**
 * The answer of the review list API: one page of reviews under data.
 */
public class BookDetailBookReviewListResultEntity extends BaseEntity {
    private EbookCommentResult data;

    public EbookCommentResult getData() {
        return data;
    }
}
