package com.weltetia.app.reader.bookshelf.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shelf order kept on the server: the books from the top, and when it was set.
 */
public class BookSortData {
    @SerializedName("action_time")
    private long actionTime;
    @SerializedName("book_ids")
    private List<BookSortItem> bookIds;

    public long getActionTime() {
        return actionTime;
    }

    public List<BookSortItem> getBookIds() {
        return bookIds;
    }
}
