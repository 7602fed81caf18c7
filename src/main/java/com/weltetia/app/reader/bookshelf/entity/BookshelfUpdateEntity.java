package com.weltetia.app.reader.bookshelf.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Which of the shelf's downloaded books have a newer file on the server.
 */
public class BookshelfUpdateEntity {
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
        @SerializedName("need_update")
        private boolean needUpdate;

        public long getEbookId() {
            return ebookId;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }
    }
}
