package com.weltetia.app.reader.router.sync;

import com.weltetia.app.reader.router.data.DataRequest;

public class SyncGetBookNoteEvent extends DataRequest {

    /**
     * bookId is an int here, while the other sync events use long ids; noteId is a String.
     */
    private int bookId;
    private String noteId;
    private int noteType;

    public String getNoteId() {
        return noteId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getNoteType() {
        return noteType;
    }

    public SyncGetBookNoteEvent(int bookId, String noteId, int noteType) {
        this.bookId = bookId;
        this.noteId = noteId;
        this.noteType = noteType;
    }

    @Override
    public String getTag() {
        return "/main/SyncGetBookNoteEvent";
    }
}
