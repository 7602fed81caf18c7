package com.weltetia.app.reader.router.sync;

import com.weltetia.app.reader.router.data.DataRequest;

public class SyncGetBookNoteEvent extends DataRequest {

    /**
     * Callers pass the book's source type, its server id as text and the page to pull, in that
     * order: getBookType, getBookId and getPage read them.
     */
    private int bookId;
    private String noteId;
    private int noteType;

    public String getNoteId() {
        return noteId;
    }

    public String getBookId() {
        return noteId;
    }

    public int getBookType() {
        return bookId;
    }

    public int getPage() {
        return noteType;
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
