/*
 * Reports a book's page number, optionally with read and end times, as a DataRequest with a fixed
 * tag.
 */
package com.weltetia.app.reader.router.sync;

import com.weltetia.app.reader.router.data.DataRequest;

public class SyncReadTimeAndPageNumEvent extends DataRequest {

    private long readTime;
    private long endTime;
    private long bookId;
    private int pageNum;

    public int getPageNum() {
        return pageNum;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public long getBookId() {
        return bookId;
    }

    /**
     * Leaves readTime and endTime at 0, so getReadTime and getEndTime return 0 for events built
     * this way.
     */
    public SyncReadTimeAndPageNumEvent(long bookId, int pageNum) {
        this.bookId = bookId;
        this.pageNum = pageNum;
    }

    /**
     * Arguments run readTime, endTime, bookId, then pageNum; the three longs share a type, so
     * swapping them still compiles.
     */
    public SyncReadTimeAndPageNumEvent(long readTime, long endTime, long bookId, int pageNum) {
        this.readTime = readTime;
        this.endTime = endTime;
        this.bookId = bookId;
        this.pageNum = pageNum;
    }

    @Override
    public String getTag() {
        return "/main/SyncReadTimeAndPageNumEvent";
    }
}
