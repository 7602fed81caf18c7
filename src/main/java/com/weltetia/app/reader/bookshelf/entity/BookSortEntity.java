package com.weltetia.app.reader.bookshelf.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The shelf order kept on the server.
 */
public class BookSortEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private BookSortData data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public BookSortData getData() {
        return data;
    }
}
