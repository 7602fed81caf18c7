package com.weltetia.app.reader.data.database.dao.sync;

/**
 * A bookmark change waiting to be uploaded.
 */
public class SyncJDBookMark {

    private Long id;
    /** JDBook row id */
    private long bookRowId = -1;
    /** JDBookMark row id */
    private long bookMarkRowId = -1;
    private long bookMarkServerId = -1;
    /** 0 add, 1 update, 2 delete */
    private int action = -1;
    private String userId;

    public SyncJDBookMark() {
    }

    public SyncJDBookMark(Long id) {
        this.id = id;
    }

    public SyncJDBookMark(Long id, long bookRowId, long bookMarkRowId, long bookMarkServerId, int action, String userId) {
        this.id = id;
        this.bookRowId = bookRowId;
        this.bookMarkRowId = bookMarkRowId;
        this.bookMarkServerId = bookMarkServerId;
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

    public long getBookMarkRowId() {
        return bookMarkRowId;
    }

    public void setBookMarkRowId(long bookMarkRowId) {
        this.bookMarkRowId = bookMarkRowId;
    }

    public long getBookMarkServerId() {
        return bookMarkServerId;
    }

    public void setBookMarkServerId(long bookMarkServerId) {
        this.bookMarkServerId = bookMarkServerId;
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
