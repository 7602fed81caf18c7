package com.weltetia.app.reader.data.entity.personalcenter;

/**
 * One review or reply as the comment APIs list it: its text, rating, like and reply counts, its
 * writer, and (in a user's own list) the book it is about. index is its place in the list shown.
 */
public class CommentsEntity {
    private long id;
    private long ebookId;
    private String comment;
    private String nickname;
    private String avatar;
    private String repliedNickname;
    private int commentRate;
    private int like;
    private String likeCount;
    private String replyCount;
    private int expLevel;
    private boolean vip;
    private boolean canDelete;
    private long created;
    private long modified;
    private boolean editorReView;
    private int index;
    private EbookBo ebookBo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEbookId() {
        return ebookId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRepliedNickname() {
        return repliedNickname;
    }

    public void setRepliedNickname(String repliedNickname) {
        this.repliedNickname = repliedNickname;
    }

    public int getCommentRate() {
        return commentRate;
    }

    public void setCommentRate(int commentRate) {
        this.commentRate = commentRate;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public int getExpLevel() {
        return expLevel;
    }

    public void setExpLevel(int expLevel) {
        this.expLevel = expLevel;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public boolean isEditorReView() {
        return editorReView;
    }

    public void setEditorReView(boolean editorReView) {
        this.editorReView = editorReView;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public EbookBo getEbookBo() {
        return ebookBo;
    }

    /** The book a review is about, in a user's own review list. */
    public static class EbookBo {
        private long ebookId;
        private String name;
        private String author;
        private String imageUrl;
        private String format;
        private int status;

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

        public String getFormat() {
            return format;
        }

        public int getStatus() {
            return status;
        }
    }
}
