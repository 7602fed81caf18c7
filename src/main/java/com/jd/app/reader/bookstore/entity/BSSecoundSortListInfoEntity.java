package com.jd.app.reader.bookstore.entity;

/**
 * One book of a category or ranking list.
 */
public class BSSecoundSortListInfoEntity {
    private long ebookId;
    private String name;
    private String author;
    private String imageUrl;
    private String info;
    private String playCount;
    private String createdDesc;
    private String commentCountDesc;
    private String wordCountDesc;
    private int promotionPrice;
    private String promotionPriceDesc;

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

    public String getInfo() {
        return info;
    }

    public String getPlayCount() {
        return playCount;
    }

    public String getCreatedDesc() {
        return createdDesc;
    }

    public String getCommentCountDesc() {
        return commentCountDesc;
    }

    public String getWordCountDesc() {
        return wordCountDesc;
    }

    public int getPromotionPrice() {
        return promotionPrice;
    }

    public String getPromotionPriceDesc() {
        return promotionPriceDesc;
    }
}
