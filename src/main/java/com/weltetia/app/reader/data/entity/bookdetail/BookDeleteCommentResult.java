package com.weltetia.app.reader.data.entity.bookdetail;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/**
 * The answer to a deleted comment: how many replies the comment it answered still has.
 */
public class BookDeleteCommentResult extends BaseEntity {
    private DeleteCommentEntity data;

    public DeleteCommentEntity getData() {
        return data;
    }

    public static class DeleteCommentEntity {
        private String replyCount;

        public String getReplyCount() {
            return replyCount;
        }
    }
}
