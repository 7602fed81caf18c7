package com.weltetia.app.reader.data.entity.reader;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to uploaded reading sessions.
 */
public class SyncReadingTimeEntity {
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
