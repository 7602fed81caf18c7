/*
 * Serializable bean describing one comment on an e-book. It holds the comment's ids, author and
 * reply-target names, text, rating, like and reply counts, delete permission and timestamps, plus
 * the author's vip flag and level. Most fields start with preset non-null values, so a freshly
 * built instance already reads as a complete comment until the setters replace them. A few getters
 * substitute a default when a field has been set to null.
 */
package com.weltetia.app.reader.bookdetail.entity;

import java.io.Serializable;

public class EbookCommentInfo implements Serializable {
    /**
     * 评论ID
     */
    private Long id = 111111L;

    /**
     * 父评论ID
     */
    private Long pid = 0L;

    /**
     * sku
     */
    private Long sku = 30188794L;

    /**
     * 商品类别
     */
    private Byte skuType = new Byte("1");

    /**
     * 昵称
     */
    private String nickname = "阿里大";

    /**
     * 头像
     */
    private String avatar = "";

    /**
     * 被回复人昵称
     */
    private String repliedNickname = "搭理啊";

    /**
     * 评论
     */
    private String comment = "这是张三和京东人首向外界系统地阐述这10多年的成败得失和发展逻辑《创京东:张三亲述创业之路》作者采访258位相关人士。这是张三和京东人首向外界系统地阐述这10多年的成败得失和发展逻辑《创京东:张三亲述创业之路》作者采访258...       ";

    /**
     * 评级
     */
    private Byte commentRate = 5;

    /**
     * 点赞个数
     */
    private Integer commentLike = 80;


    /**
     * 回复个数
     */
    private Integer replyCount = 80;

    /**
     * 是否可以删除
     */
    private boolean canDelete = true;

    /**
     * 创建时间
     */
    private Long created = System.currentTimeMillis() - 100 * 1000;

    /**
     * 最近一次修改
     */
    private Long modified = System.currentTimeMillis() - 100 * 1000;


    /**
     * Has no preset value, so it starts false.
     */
    private boolean vip;

    /**
     * Has no preset value, so it starts at 0.
     */
    private int expLevel;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Long getSku() {
        return sku;
    }

    public void setSku(Long sku) {
        this.sku = sku;
    }

    public Byte getSkuType() {
        return skuType;
    }

    public void setSkuType(Byte skuType) {
        this.skuType = skuType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * A null rating reads as 1 rather than null. The constant 1 fits in a byte, so the conditional
     * yields a byte that is boxed back into a Byte.
     */
    public Byte getCommentRate() {
        return commentRate == null ? 1 : commentRate;
    }

    public void setCommentRate(Byte commentRate) {
        this.commentRate = commentRate;
    }

    public Integer getCommentLike() {
        return commentLike;
    }

    public void setCommentLike(Integer commentLike) {
        this.commentLike = commentLike;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    /**
     * A null value reads as 0. The conditional unboxes created to long only on the non-null
     * branch, so a null never throws here. The default start value is the construction time minus
     * 100 * 1000 ms, which is 100 seconds earlier.
     */
    public Long getCreated() {
        return created == null ? 0 : created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    /**
     * Same null-to-0 rule as getCreated. It also starts at the construction time minus 100
     * seconds.
     */
    public Long getModified() {
        return modified == null ? 0 : modified;
    }

    public void setModified(Long modified) {
        this.modified = modified;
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

    public boolean isCanDelete() {
        return canDelete;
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

    public int getExpLevel() {
        return expLevel;
    }

    public void setExpLevel(int expLevel) {
        this.expLevel = expLevel;
    }

    /**
     * Prints the raw fields rather than the getter results, so a null created, modified or
     * commentRate shows as "null" here. canDelete is not included in the output.
     */
    @Override
    public String toString() {
        return "EbookCommentInfo{" +
                "id=" + id +
                ", pid=" + pid +
                ", sku=" + sku +
                ", skuType=" + skuType +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", repliedNickName='" + repliedNickname + '\'' +
                ", comment='" + comment + '\'' +
                ", commentRate=" + commentRate +
                ", commentLike=" + commentLike +
                ", replyCount=" + replyCount +
                ", created=" + created +
                ", modified=" + modified +
                ", vip=" + vip +
                ", expLevel=" + expLevel +
                '}';
    }
}
