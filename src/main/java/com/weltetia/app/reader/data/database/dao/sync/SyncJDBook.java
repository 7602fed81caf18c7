package com.weltetia.app.reader.data.database.dao.sync;

/**
 * A shelf book change waiting to be uploaded.
 */
public class SyncJDBook {

    private Long id;
    /** JDBook row id */
    private long bookRowId = -1;
    private long bookServerId = -1;
    /** 0 add, 1 update, 2 delete */
    private int action = -1;
    private String userId;
    private String teamId;

    public SyncJDBook() {
    }

    public SyncJDBook(Long id) {
        this.id = id;
    }

    public SyncJDBook(Long id, long bookRowId, long bookServerId, int action, String userId, String teamId) {
        this.id = id;
        this.bookRowId = bookRowId;
        this.bookServerId = bookServerId;
        this.action = action;
        this.userId = userId;
        this.teamId = teamId;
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

    public long getBookServerId() {
        return bookServerId;
    }

    public void setBookServerId(long bookServerId) {
        this.bookServerId = bookServerId;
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

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
