/*
 * Wraps an int array of built-in book ids in a DataRequest tagged "/main/GetBuiltInBookDataEvent".
 * The array is stored and returned as given, without a copy.
 */
package com.weltetia.app.reader.router.book;

import com.weltetia.app.reader.router.data.DataRequest;

public class GetBuiltInBookEvent extends DataRequest {

    private int[] bookIds;

    public GetBuiltInBookEvent(int[] bookIds) {
        this.bookIds = bookIds;
    }

    public int[] getBookIds() {
        return bookIds;
    }

    @Override
    public String getTag() {
        return "/main/GetBuiltInBookDataEvent";
    }
}
