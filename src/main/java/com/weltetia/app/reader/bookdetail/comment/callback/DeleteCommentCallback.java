/*
 * Receives the server's result once a comment deletion request succeeds.
 */
package com.weltetia.app.reader.bookdetail.comment.callback;

import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;

public interface DeleteCommentCallback {

    void onDeleted(BookDeleteCommentResult.DeleteCommentEntity entity);
}
