package com.jd.app.reader.tob.recommend.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One entry of the new circle: a comment (content type 1), a recommendation (2), an achievement
 * (3, shown on its own card) or a finished book (4).
 */
public class TobCommonInfoEntity extends TobBaseInfoEntity implements MultiItemEntity {
    public static final int CONTENT_ACHIEVEMENT = 3;

    private String itemId;
    private int contentType;
    private String content;
    private int contentRate;
    private String contentPic;
    private int rank;
    private String encryptPin;

    /** The id the circle deletes the entry by. */
    public String getItemId() {
        return itemId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    /** A comment's stars, or the figure an achievement names. */
    public int getContentRate() {
        return contentRate;
    }

    public String getContentPic() {
        return contentPic;
    }

    /** The place of the user: the n-th to finish the book or to reach the achievement. */
    public int getRank() {
        return rank;
    }

    public String getEncryptPin() {
        return encryptPin;
    }

    @Override
    public int getItemType() {
        return contentType == CONTENT_ACHIEVEMENT ? 2 : 1;
    }
}
