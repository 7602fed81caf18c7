package com.jd.app.reader.tob.recommend.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the community answers: result_code (0 is success) and message.
 */
public class TobResult {
    @SerializedName("result_code")
    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
