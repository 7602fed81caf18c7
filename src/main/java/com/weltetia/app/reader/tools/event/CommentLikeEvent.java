package com.weltetia.app.reader.tools.event;

/**
 * A comment's like or reply count changed at a list position. like is 1 when liked.
 */
public class CommentLikeEvent {
    private int position;
    private String replyCount;
    private String likeCount;
    private int type;
    private long commentId;
    private int like;

    public CommentLikeEvent(int position, String replyCount, String likeCount, int type, long commentId, int like) {
        this.position = position;
        this.replyCount = replyCount;
        this.likeCount = likeCount;
        this.type = type;
        this.commentId = commentId;
        this.like = like;
    }

    public int getPosition() {
        return position;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public int getType() {
        return type;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getLike() {
        return like;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLike() {
        return like == 1;
    }
}
