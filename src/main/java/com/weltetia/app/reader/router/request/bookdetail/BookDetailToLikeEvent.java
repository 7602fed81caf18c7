/*
 * Request to like a book-detail comment, tagged under "/bookdetail", that keeps only the comment
 * id, with an abstract observer base typed to receive BookDetailCommentLikeResult.DataBean.
 */
package com.weltetia.app.reader.router.request.bookdetail;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.bookdetail.BookDetailCommentLikeResult;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class BookDetailToLikeEvent extends DataRequest {
    /**
     * Set once in the constructor and never changed afterward, since the class has no setter.
     */
    private long commentId;

    // The first argument is accepted but not stored
    public BookDetailToLikeEvent(long id, long commentId) {
        this.commentId = commentId;
    }

    public long getCommentId() {
        return commentId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/BookDetailToLikeEvent";
    }

    public static abstract class BookDetailToLikeObserver extends BaseRouterCallback<BookDetailCommentLikeResult.DataBean> {
        public BookDetailToLikeObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
