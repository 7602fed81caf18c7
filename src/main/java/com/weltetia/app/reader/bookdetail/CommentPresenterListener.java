package com.weltetia.app.reader.bookdetail;

import com.weltetia.app.reader.bookdetail.comment.callback.DeleteCommentCallback;
import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;

/** A review deleted from the about page's list is taken out of it. */
class CommentPresenterListener implements DeleteCommentCallback {
    private final BookAboutPageActivity activity;

    CommentPresenterListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleted(BookDeleteCommentResult.DeleteCommentEntity entity) {
        activity.commentAdapter.notifyDataSetChanged();
    }
}
