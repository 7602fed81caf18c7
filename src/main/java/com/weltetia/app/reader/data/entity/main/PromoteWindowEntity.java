package com.weltetia.app.reader.data.entity.main;

import com.google.gson.annotations.SerializedName;

/**
 * The promotion popup the server offers: its picture and where a tap on it leads.
 */
public class PromoteWindowEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private Data data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private long id;
        private String promoteName;
        private String picAddress;
        private int jumpType;
        private String jumpRelateLink;

        public long getId() {
            return id;
        }

        public String getPromoteName() {
            return promoteName;
        }

        public String getPicAddress() {
            return picAddress;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpRelateLink() {
            return jumpRelateLink;
        }
    }
}
