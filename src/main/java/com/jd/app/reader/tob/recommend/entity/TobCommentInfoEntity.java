package com.jd.app.reader.tob.recommend.entity;

/**
 * A team member's book comment in the old circle.
 */
public class TobCommentInfoEntity extends TobBaseInfoEntity {
    private String comment;
    private float commentRate;

    public String getComment() {
        return comment;
    }

    public float getCommentRate() {
        return commentRate;
    }
}
