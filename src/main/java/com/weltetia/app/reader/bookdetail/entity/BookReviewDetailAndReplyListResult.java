/*
 * Models a reply-list response for one book review: the outer class adds a single DataBean on top
 * of BaseEntity. DataBean carries reply counters and positions, a CommentInfoBean for the review,
 * an EbookInfoBean for the reviewed book and a list of CommentsEntity replies. Every type is a
 * plain holder whose setters store values as given and whose getters return them unchanged, so any
 * part that is never set stays null, 0 or false.
 */
package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;

import java.util.List;

public class BookReviewDetailAndReplyListResult extends BaseEntity {
    /**
     * Null until setData runs, so chained reads such as getData().getReplyList() need the outer
     * value checked first.
     */
    private DataBean data;


    /**
     * Return type spelled with the outer class name; it is the same DataBean type declared below.
     */
    public BookReviewDetailAndReplyListResult.DataBean getData() {
        return data;
    }

    public void setData(BookReviewDetailAndReplyListResult.DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be built without an outer result object.
     */
    public static class DataBean {
        /**
         * This int count is separate from CommentInfoBean's String replyCount; nothing keeps the
         * two equal.
         */
        private int replyCount;
        /**
         * index and replyIndex are plain ints; neither is checked against replyList, so replyIndex
         * 5 is kept even when only three replies are present.
         */
        private int index;
        private int replyIndex;
        private CommentInfoBean commentInfo;
        private EbookInfoBean ebookInfo;
        /**
         * Stores the list reference given to setReplyList, without copying it.
         */
        private List<CommentsEntity> replyList;

        public int getReplyCount() {
            return replyCount;
        }

        public int getIndex() {
            return index;
        }

        public int getReplyIndex() {
            return replyIndex;
        }

        public CommentInfoBean getCommentInfo() {
            return commentInfo;
        }

        public EbookInfoBean getEbookInfo() {
            return ebookInfo;
        }

        public List<CommentsEntity> getReplyList() {
            return replyList;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setReplyIndex(int replyIndex) {
            this.replyIndex = replyIndex;
        }

        public void setCommentInfo(CommentInfoBean commentInfo) {
            this.commentInfo = commentInfo;
        }

        public void setEbookInfo(EbookInfoBean ebookInfo) {
            this.ebookInfo = ebookInfo;
        }

        public void setReplyList(List<CommentsEntity> replyList) {
            this.replyList = replyList;
        }

        /**
         * Static nested holder for the review itself: text, nickname and avatar, creation time,
         * rating, like state and permission flags.
         */
        public static class CommentInfoBean {
            private int id;
            private String comment;
            private String nickname;
            private String avatar;
            /**
             * Creation time as a long; no unit or time zone is applied here.
             */
            private long created;
            private int commentRate;
            /**
             * like is an int while likeCount is a String, so the count is stored as text and never
             * parsed here.
             */
            private int like;
            private String likeCount;
            private String replyCount;
            private int expLevel;
            /**
             * canDelete and vip default to false when not set.
             */
            private boolean canDelete;
            private boolean vip;
            public int getId() {
                return id;
            }

            public String getComment() {
                return comment;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public long getCreated() {
                return created;
            }

            public int getCommentRate() {
                return commentRate;
            }

            public int getLike() {
                return like;
            }

            public String getLikeCount() {
                return likeCount;
            }

            public String getReplyCount() {
                return replyCount;
            }

            public int getExpLevel() {
                return expLevel;
            }

            public boolean isCanDelete() {
                return canDelete;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setCreated(long created) {
                this.created = created;
            }

            public void setCommentRate(int commentRate) {
                this.commentRate = commentRate;
            }

            public void setLike(int like) {
                this.like = like;
            }

            public void setLikeCount(String likeCount) {
                this.likeCount = likeCount;
            }

            public void setReplyCount(String replyCount) {
                this.replyCount = replyCount;
            }

            public void setExpLevel(int expLevel) {
                this.expLevel = expLevel;
            }

            public void setCanDelete(boolean canDelete) {
                this.canDelete = canDelete;
            }

            public boolean isVip() {
                return vip;
            }

            public void setVip(boolean vip) {
                this.vip = vip;
            }
        }

        /**
         * Static nested holder for the reviewed book's id, name, cover URLs, author and format.
         */
        public static class EbookInfoBean {
            /**
             * Held as an int, so setEbookId accepts values only up to 2147483647.
             */
            private int ebookId;

            private String name;
            private String imageUrl;
            private String largeImageUrl;
            private String author;

            private String format;

            public int getEbookId() {
                return ebookId;
            }

            public String getName() {
                return name;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLargeImageUrl() {
                return largeImageUrl;
            }

            public String getAuthor() {
                return author;
            }

            public String getFormat() {
                return format;
            }

            public void setEbookId(int ebookId) {
                this.ebookId = ebookId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setLargeImageUrl(String largeImageUrl) {
                this.largeImageUrl = largeImageUrl;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setFormat(String format) {
                this.format = format;
            }
        }
    }
}
