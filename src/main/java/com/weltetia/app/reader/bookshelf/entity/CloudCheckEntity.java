package com.weltetia.app.reader.bookshelf.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The state of documents in the cloud: whether each is uploaded, and its download URL.
 */
public class CloudCheckEntity {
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
        private long id;
        private boolean uploaded;
        private String url;

        public long getId() {
            return id;
        }

        public boolean isUploaded() {
            return uploaded;
        }

        public String getUrl() {
            return url;
        }
    }
}
