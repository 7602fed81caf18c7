package com.weltetia.app.reader.data.entity.reader;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer to an uploaded document: its server id, with the sign it was sent under.
 */
public class SyncDocumentEntity {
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
        private String sign;

        public long getId() {
            return id;
        }

        public String getSign() {
            return sign;
        }
    }
}
