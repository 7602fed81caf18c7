package com.weltetia.app.reader.bookshelf.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's reading data of shelf books: time read in all, when last read, whether it can go in the cart.
 */
public class BookShelfItemServerEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("ebook_id")
        private long ebookId;
        @SerializedName("document_id")
        private long documentId;
        @SerializedName("read_length")
        private long readLength;
        @SerializedName("read_time")
        private String readTime;
        @SerializedName("can_add_cart")
        private boolean canAddCart;

        public long getEbookId() {
            return ebookId;
        }

        public long getDocumentId() {
            return documentId;
        }

        public long getReadLength() {
            return readLength;
        }

        public String getReadTime() {
            return readTime;
        }

        public boolean isCanAddCart() {
            return canAddCart;
        }
    }
}
