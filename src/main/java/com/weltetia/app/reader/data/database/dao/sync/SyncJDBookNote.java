package com.weltetia.app.reader.data.database.dao.sync;

/**
 * A note change waiting to be uploaded.
 */
public class SyncJDBookNote {

    private Long id;
    /** JDBook row id */
    private long bookRowId = -1;
    /** JDBookNote row id */
    private long bookNoteRowId = -1;
    private long bookNoteServerId = -1;
    /** 0 add, 1 update, 2 delete */
    private int action = -1;
    private String userId;

    public SyncJDBookNote() {
    }

    public SyncJDBookNote(Long id) {
        this.id = id;
    }

    public SyncJDBookNote(Long id, long bookRowId, long bookNoteRowId, long bookNoteServerId, int action, String userId) {
        this.id = id;
        this.bookRowId = bookRowId;
        this.bookNoteRowId = bookNoteRowId;
        this.bookNoteServerId = bookNoteServerId;
        this.action = action;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBookRowId() {
        return bookRowId;
    }

    public void setBookRowId(long bookRowId) {
        this.bookRowId = bookRowId;
    }

    public long getBookNoteRowId() {
        return bookNoteRowId;
    }

    public void setBookNoteRowId(long bookNoteRowId) {
        this.bookNoteRowId = bookNoteRowId;
    }

    public long getBookNoteServerId() {
        return bookNoteServerId;
    }

    public void setBookNoteServerId(long bookNoteServerId) {
        this.bookNoteServerId = bookNoteServerId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
