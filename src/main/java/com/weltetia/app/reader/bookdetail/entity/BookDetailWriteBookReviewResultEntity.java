package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/**
 * The answer to a written review: data.commentResult is the result the writer is told.
 */
public class BookDetailWriteBookReviewResultEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int commentResult;

        public int getCommentResult() {
            return commentResult;
        }
    }
}
