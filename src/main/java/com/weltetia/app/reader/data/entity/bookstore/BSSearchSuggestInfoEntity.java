package com.weltetia.app.reader.data.entity.bookstore;

/**
 * One suggested book.
 */
public class BSSearchSuggestInfoEntity {
    private long productId;
    private String productName;

    public long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }
}
