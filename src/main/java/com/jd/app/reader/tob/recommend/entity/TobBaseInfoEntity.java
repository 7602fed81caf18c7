package com.jd.app.reader.tob.recommend.entity;

/**
 * What every entry of the team community shows: who wrote it and when, the book it is about, and
 * its likes and replies.
 */
public class TobBaseInfoEntity {
    private long id;
    private String avatar;
    private String nickname;
    private long created;
    private EbookInfo ebookInfo;
    private String replyCount;
    private String likeCount;
    private int like;
    private boolean canDelete;

    public long getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getCreated() {
        return created;
    }

    public EbookInfo getEbookInfo() {
        return ebookInfo;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    /** 1 when the signed-in user likes it. */
    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setLike(boolean like) {
        this.like = like ? 1 : 0;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public static class EbookInfo {
        private long ebookId;
        private String name;
        private String author;
        private String imageUrl;

        public long getEbookId() {
            return ebookId;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
