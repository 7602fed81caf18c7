package com.weltetia.app.reader.data.entity.bookdetail;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/**
 * The answer to a like or unlike: the comment, whether the user now likes it (1) or not (0) and
 * its like count.
 */
public class BookDetailCommentLikeResult extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long commentId;
        private int like;
        private String likeCount;

        public long getCommentId() {
            return commentId;
        }

        public int getLike() {
            return like;
        }

        public String getLikeCount() {
            return likeCount;
        }
    }
}
