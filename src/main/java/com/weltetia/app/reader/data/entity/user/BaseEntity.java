package com.weltetia.app.reader.data.entity.user;

import com.google.gson.annotations.SerializedName;

/** The server's answer envelope: result_code (0 is success) and message. */
public class BaseEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
