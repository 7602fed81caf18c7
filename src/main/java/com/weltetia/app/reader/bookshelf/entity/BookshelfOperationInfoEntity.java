package com.weltetia.app.reader.bookshelf.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The shelf's operation info: days read in a row and whether the user signed in today.
 */
public class BookshelfOperationInfoEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("serial_read_days")
        private int serialReadDays;
        @SerializedName("today_sign")
        private boolean todaySign;

        public int getSerialReadDays() {
            return serialReadDays;
        }

        public boolean isTodaySign() {
            return todaySign;
        }
    }
}
