package com.weltetia.app.reader.data.entity.bookstore;

import java.util.List;

/**
 * One search result (productType 1 e-book, 2 audio book, 5 net novel).
 */
public class SearchBookListInfoEntity {
    private long productId;
    private String productName;
    private int productType;
    private String author;
    private String logo;
    private String contentInfo;
    private boolean bookShelfExist;
    private int ownType;
    private String createdDesc;
    private int commentCount;
    private String commentCountDesc;
    private List<SearchBookListInfoEntity> relProducts;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContentInfo() {
        return contentInfo;
    }

    public boolean isBookShelfExist() {
        return bookShelfExist;
    }

    public void setBookShelfExist(boolean bookShelfExist) {
        this.bookShelfExist = bookShelfExist;
    }

    public int getOwnType() {
        return ownType;
    }

    public String getCreatedDesc() {
        return createdDesc;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentCountDesc(String commentCountDesc) {
        this.commentCountDesc = commentCountDesc;
    }

    public List<SearchBookListInfoEntity> getRelProducts() {
        return relProducts;
    }
}
