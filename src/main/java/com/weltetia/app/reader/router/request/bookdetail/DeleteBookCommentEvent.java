/*
 * Request to delete a book review by comment id, tagged "/bookdetail/bookReview/delete", with an
 * abstract observer base typed to receive BookDeleteCommentResult.DeleteCommentEntity.
 */
package com.weltetia.app.reader.router.request.bookdetail;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class DeleteBookCommentEvent extends DataRequest {
    /**
     * Only the constructor assigns this, so the id read back is always the one the request was
     * built with.
     */
    private long commentId;

    public DeleteBookCommentEvent(long commentId) {
        this.commentId = commentId;
    }

    public long getCommentId() {
        return commentId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/bookReview/delete";
    }

    public static abstract class DeleteBookCommentObserver extends BaseRouterCallback<BookDeleteCommentResult.DeleteCommentEntity> {
        public DeleteBookCommentObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
