/*
 * Carries one stored download record as a mutable bean that the DAO fills and reads field by
 * field. The full constructor takes its arguments in the DAO's column order 0 to 19, which
 * readEntity relies on when it builds entities positionally. Primitive fields start at -1, and
 * downloadId and fileDownloadState start at -10, so those values mark fields never set. Because
 * these columns accept them, an unset field is stored as that default rather than rejected.
 */
package com.jd.app.reader.downloader.core.data.database.dao.thewholebook;

public class JDTheWholeBookStoreModel {

    /**
     * Stays null until insert: a null id leaves _id unbound, so SQLite assigns the next id, which
     * updateKeyAfterInsert then writes back here.
     */
    private Long id;
    // 作品图书id
    private long ebookId = -1;
    /**
     * Boxed so it may be null; its column is UNIQUE, and SQLite allows many NULL rows there but
     * only one row per number, the default -10 included.
     */
    private Integer downloadId = -10;
    /**
     * Must be set before insert: the column is NOT NULL and the DAO binds it with no null check,
     * and the same holds for fileDownloadSavePath and userId.
     */
    private String fileDownloadUrl;
    // 下载文件保存的路径
    private String fileDownloadSavePath;
    private String random;
    private String key;
    // 书籍当前进度
    private long progress = -1;
    /**
     * Like progress and prepareFileSize, a primitive with -1 default, so the NOT NULL column
     * always gets a value even when the size is unknown.
     */
    private long fileSize = -1;
    private long prepareFileSize = -1;
    /**
     * Stored as a plain integer column; -10 is what goes into the table if no state is ever set.
     */
    private int fileDownloadState = -10;
    private String userId;
    /**
     * The five extension strings are nullable columns; a null field is simply left unbound and
     * reads back as null.
     */
    private String extStrA;
    private String extStrB;
    private String extStrC;
    private String extStrD;
    private String extStrE;
    /**
     * The three extension longs are NOT NULL columns, so an unused one is stored as -1.
     */
    private long extLongA = -1;
    private long extLongB = -1;
    private long extLongC = -1;

    /**
     * Keeps every field default; the DAO uses the full constructor, not this one, when reading
     * rows.
     */
    public JDTheWholeBookStoreModel() {
    }

    public JDTheWholeBookStoreModel(Long id) {
        this.id = id;
    }

    /**
     * Argument order must match column order, since readEntity passes cursor values positionally;
     * swapping two same-typed parameters here would silently swap stored data.
     */
    public JDTheWholeBookStoreModel(Long id, long ebookId, Integer downloadId, String fileDownloadUrl, String fileDownloadSavePath, String random, String key, long progress, long fileSize, long prepareFileSize, int fileDownloadState, String userId, String extStrA, String extStrB, String extStrC, String extStrD, String extStrE, long extLongA, long extLongB, long extLongC) {
        this.id = id;
        this.ebookId = ebookId;
        this.downloadId = downloadId;
        this.fileDownloadUrl = fileDownloadUrl;
        this.fileDownloadSavePath = fileDownloadSavePath;
        this.random = random;
        this.key = key;
        this.progress = progress;
        this.fileSize = fileSize;
        this.prepareFileSize = prepareFileSize;
        this.fileDownloadState = fileDownloadState;
        this.userId = userId;
        this.extStrA = extStrA;
        this.extStrB = extStrB;
        this.extStrC = extStrC;
        this.extStrD = extStrD;
        this.extStrE = extStrE;
        this.extLongA = extLongA;
        this.extLongB = extLongB;
        this.extLongC = extLongC;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public Integer getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Integer downloadId) {
        this.downloadId = downloadId;
    }

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public String getFileDownloadSavePath() {
        return fileDownloadSavePath;
    }

    public void setFileDownloadSavePath(String fileDownloadSavePath) {
        this.fileDownloadSavePath = fileDownloadSavePath;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getPrepareFileSize() {
        return prepareFileSize;
    }

    public void setPrepareFileSize(long prepareFileSize) {
        this.prepareFileSize = prepareFileSize;
    }

    public int getFileDownloadState() {
        return fileDownloadState;
    }

    public void setFileDownloadState(int fileDownloadState) {
        this.fileDownloadState = fileDownloadState;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtStrA() {
        return extStrA;
    }

    public void setExtStrA(String extStrA) {
        this.extStrA = extStrA;
    }

    public String getExtStrB() {
        return extStrB;
    }

    public void setExtStrB(String extStrB) {
        this.extStrB = extStrB;
    }

    public String getExtStrC() {
        return extStrC;
    }

    public void setExtStrC(String extStrC) {
        this.extStrC = extStrC;
    }

    public String getExtStrD() {
        return extStrD;
    }

    public void setExtStrD(String extStrD) {
        this.extStrD = extStrD;
    }

    public String getExtStrE() {
        return extStrE;
    }

    public void setExtStrE(String extStrE) {
        this.extStrE = extStrE;
    }

    public long getExtLongA() {
        return extLongA;
    }

    public void setExtLongA(long extLongA) {
        this.extLongA = extLongA;
    }

    public long getExtLongB() {
        return extLongB;
    }

    public void setExtLongB(long extLongB) {
        this.extLongB = extLongB;
    }

    public long getExtLongC() {
        return extLongC;
    }

    public void setExtLongC(long extLongC) {
        this.extLongC = extLongC;
    }
}
