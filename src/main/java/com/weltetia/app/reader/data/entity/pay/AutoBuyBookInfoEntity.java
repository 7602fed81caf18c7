package com.weltetia.app.reader.data.entity.pay;

/** A serial book and whether its next chapters are bought automatically. */
public class AutoBuyBookInfoEntity {
    private int ebookId;
    private String ebookName;
    private boolean autoBuy;

    public int getEbookId() {
        return ebookId;
    }

    public void setEbookId(int ebookId) {
        this.ebookId = ebookId;
    }

    public String getEbookName() {
        return ebookName;
    }

    public void setEbookName(String ebookName) {
        this.ebookName = ebookName;
    }

    public boolean isAutoBuy() {
        return autoBuy;
    }

    public void setAutoBuy(boolean autoBuy) {
        this.autoBuy = autoBuy;
    }
}
