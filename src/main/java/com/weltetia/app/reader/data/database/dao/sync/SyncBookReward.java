package com.weltetia.app.reader.data.database.dao.sync;

/**
 * A chapter or page read for a reward, waiting to be reported.
 */
public class SyncBookReward {

    private Long id;
    private long bookServerId = -1;
    private String chapterId;
    private int pdfPageIndex = -1;
    /** 1, 2 or 20: the file_format sent to the server */
    private int fileFormat;
    private String userId;
    private String teamId;

    public SyncBookReward() {
    }

    public SyncBookReward(Long id) {
        this.id = id;
    }

    public SyncBookReward(Long id, long bookServerId, String chapterId, int pdfPageIndex, int fileFormat, String userId, String teamId) {
        this.id = id;
        this.bookServerId = bookServerId;
        this.chapterId = chapterId;
        this.pdfPageIndex = pdfPageIndex;
        this.fileFormat = fileFormat;
        this.userId = userId;
        this.teamId = teamId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBookServerId() {
        return bookServerId;
    }

    public void setBookServerId(long bookServerId) {
        this.bookServerId = bookServerId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getPdfPageIndex() {
        return pdfPageIndex;
    }

    public void setPdfPageIndex(int pdfPageIndex) {
        this.pdfPageIndex = pdfPageIndex;
    }

    public int getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(int fileFormat) {
        this.fileFormat = fileFormat;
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
