package com.weltetia.app.reader.data.database.dao.sync;

/**
 * One reading session waiting to be reported.
 */
public class SyncJDReadingTime {

    private Long id;
    /** JDBook row id */
    private long bookRowId = -1;
    private long bookServerId = -1;
    /** 0 a store book, else a document */
    private int from;
    private String startChapter;
    private String endChapter;
    private int startParaIndex = -1;
    private int endParaIndex = -1;
    private int startPdfPage = -1;
    private int endPdfPage = -1;
    /** seconds */
    private long startTime;
    /** seconds */
    private long endTime;
    /** seconds read */
    private long length;
    /** read_type sent to the server */
    private int type;
    private int action;
    private String userId;
    private String teamId;

    public SyncJDReadingTime() {
    }

    public SyncJDReadingTime(Long id) {
        this.id = id;
    }

    public SyncJDReadingTime(Long id, long bookRowId, long bookServerId, int from, String startChapter, String endChapter, int startParaIndex, int endParaIndex, int startPdfPage, int endPdfPage, long startTime, long endTime, long length, int type, int action, String userId, String teamId) {
        this.id = id;
        this.bookRowId = bookRowId;
        this.bookServerId = bookServerId;
        this.from = from;
        this.startChapter = startChapter;
        this.endChapter = endChapter;
        this.startParaIndex = startParaIndex;
        this.endParaIndex = endParaIndex;
        this.startPdfPage = startPdfPage;
        this.endPdfPage = endPdfPage;
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.type = type;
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

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getStartChapter() {
        return startChapter;
    }

    public void setStartChapter(String startChapter) {
        this.startChapter = startChapter;
    }

    public String getEndChapter() {
        return endChapter;
    }

    public void setEndChapter(String endChapter) {
        this.endChapter = endChapter;
    }

    public int getStartParaIndex() {
        return startParaIndex;
    }

    public void setStartParaIndex(int startParaIndex) {
        this.startParaIndex = startParaIndex;
    }

    public int getEndParaIndex() {
        return endParaIndex;
    }

    public void setEndParaIndex(int endParaIndex) {
        this.endParaIndex = endParaIndex;
    }

    public int getStartPdfPage() {
        return startPdfPage;
    }

    public void setStartPdfPage(int startPdfPage) {
        this.startPdfPage = startPdfPage;
    }

    public int getEndPdfPage() {
        return endPdfPage;
    }

    public void setEndPdfPage(int endPdfPage) {
        this.endPdfPage = endPdfPage;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
