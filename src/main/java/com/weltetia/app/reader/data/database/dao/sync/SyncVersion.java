package com.weltetia.app.reader.data.database.dao.sync;

/**
 * The server's sync version of one kind of data, per user and team.
 */
public class SyncVersion {

    private Long id;
    /** book server id, for per-book versions */
    private long bookId;
    /** 2 books, 3 folders; other values per-book data */
    private int type;
    /** the server's last sync version */
    private long version;
    private String userId;
    private String teamId;

    public SyncVersion() {
    }

    public SyncVersion(Long id) {
        this.id = id;
    }

    public SyncVersion(Long id, long bookId, int type, long version, String userId, String teamId) {
        this.id = id;
        this.bookId = bookId;
        this.type = type;
        this.version = version;
        this.userId = userId;
        this.teamId = teamId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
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
