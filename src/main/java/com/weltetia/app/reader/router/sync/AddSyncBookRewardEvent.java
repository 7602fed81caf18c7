/*
 * Describes a book reward sync in one of three shapes chosen by constructor: an explicit type with
 * a chapter, a count with type 1, or a chapter with type 2.
 */
package com.weltetia.app.reader.router.sync;

import com.weltetia.app.reader.router.data.DataRequest;

public class AddSyncBookRewardEvent extends DataRequest {

    private String bookId;
    private int syncType;
    private int count;
    private String chapterId;

    public String getBookId() {
        return bookId;
    }

    public int getSyncType() {
        return syncType;
    }

    public int getCount() {
        return count;
    }

    public String getChapterId() {
        return chapterId;
    }

    public AddSyncBookRewardEvent(String bookId, int syncType, String chapterId) {
        this.bookId = bookId;
        this.syncType = syncType;
        this.chapterId = chapterId;
    }

    /**
     * chapterId stays null here, so getChapterId returns null for type 1 events.
     */
    public AddSyncBookRewardEvent(String bookId, int count) {
        this.bookId = bookId;
        this.count = count;
        syncType = 1;
    }

    /**
     * count stays 0 here, so a type 2 event reports a count of 0.
     */
    public AddSyncBookRewardEvent(String bookId, String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        syncType = 2;
    }

    @Override
    public String getTag() {
        return "/main/AddSyncBookRewardEvent";
    }

}
