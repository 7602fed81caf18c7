/*
 * Lets a comment list react when one comment row's content is tapped.
 */
package com.weltetia.app.reader.bookdetail.comment.callback;

public interface CommentItemCallback extends DeleteCommentCallback {
    void onPositionClick(int position);
}
