/*
 * Holds one record of a failed file download as a plain mutable object: the book and chapter it
 * belongs to, the source link and save path, the download mode, the user and a created text, plus
 * the fields extStrA to extStrE and extLongA to extLongC. Numeric fields start at -1 and
 * references at null, and the three constructors differ only in how many of these defaults they
 * replace.
 */
package com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord;

public class JDDownloadFailedRecordModel {

    /**
     * Boxed so that null can mean the record has no key yet; a plain long would default to 0.
     */
    private Long id;
    /**
     * 书籍ID
     */
    private long ebookId = -1;
    /**
     * 章节ID
     */
    private String chapterId;
    /**
     * 文件下载链接地址
     */
    private String fileDownloadUrl;
    /**
     * 文件下载保存路径
     */
    private String filePath;
    /**
     * 文件下载模式
     */
    private int fileDownloadMode = -1;

    /**
     * 用户id
     */
    private String userId;

    /**
     * Kept as free text; nothing here checks or parses its format.
     */
    private String created;

    /**
     * Optional strings, null unless a constructor or setter fills them.
     */
    private String extStrA;
    private String extStrB;
    private String extStrC;
    private String extStrD;
    private String extStrE;
    /**
     * These start at -1 like ebookId and fileDownloadMode, so a caller that never sets them reads
     * -1, not 0.
     */
    private long extLongA = -1;
    private long extLongB = -1;
    private long extLongC = -1;
    /**
     * Leaves every default in place: null id and strings, and -1 for ebookId, fileDownloadMode and
     * the three ext longs.
     */
    public JDDownloadFailedRecordModel() {
    }
    /**
     * Sets only the key; all other fields keep their defaults, so ebookId still reads -1.
     */
    public JDDownloadFailedRecordModel(Long id) {
        this.id = id;
    }
    /**
     * Arguments follow field declaration order and overwrite every default, so passing 0 for
     * ebookId stores 0, not -1.
     */
    public JDDownloadFailedRecordModel(Long id, long ebookId, String chapterId,
            String fileDownloadUrl, String filePath, int fileDownloadMode,
            String userId, String created, String extStrA, String extStrB,
            String extStrC, String extStrD, String extStrE, long extLongA,
            long extLongB, long extLongC) {
        this.id = id;
        this.ebookId = ebookId;
        this.chapterId = chapterId;
        this.fileDownloadUrl = fileDownloadUrl;
        this.filePath = filePath;
        this.fileDownloadMode = fileDownloadMode;
        this.userId = userId;
        this.created = created;
        this.extStrA = extStrA;
        this.extStrB = extStrB;
        this.extStrC = extStrC;
        this.extStrD = extStrD;
        this.extStrE = extStrE;
        this.extLongA = extLongA;
        this.extLongB = extLongB;
        this.extLongC = extLongC;
    }
    public String getChapterId() {
        return this.chapterId;
    }
    public String getCreated() {
        return this.created;
    }
    public long getEbookId() {
        return this.ebookId;
    }
    public long getExtLongA() {
        return this.extLongA;
    }
    public long getExtLongB() {
        return this.extLongB;
    }
    public long getExtLongC() {
        return this.extLongC;
    }
    public String getExtStrA() {
        return this.extStrA;
    }
    public String getExtStrB() {
        return this.extStrB;
    }
    public String getExtStrC() {
        return this.extStrC;
    }
    public String getExtStrD() {
        return this.extStrD;
    }
    public String getExtStrE() {
        return this.extStrE;
    }
    public int getFileDownloadMode() {
        return this.fileDownloadMode;
    }
    public String getFileDownloadUrl() {
        return this.fileDownloadUrl;
    }
    public String getFilePath() {
        return this.filePath;
    }
    public Long getId() {
        return this.id;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
    public void setCreated(String created) {
        this.created = created;
    }
    /**
     * No range check: any long, including negative values other than -1, is stored as given.
     */
    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }
    public void setExtLongA(long extLongA) {
        this.extLongA = extLongA;
    }
    public void setExtLongB(long extLongB) {
        this.extLongB = extLongB;
    }
    public void setExtLongC(long extLongC) {
        this.extLongC = extLongC;
    }
    public void setExtStrA(String extStrA) {
        this.extStrA = extStrA;
    }
    public void setExtStrB(String extStrB) {
        this.extStrB = extStrB;
    }
    public void setExtStrC(String extStrC) {
        this.extStrC = extStrC;
    }
    public void setExtStrD(String extStrD) {
        this.extStrD = extStrD;
    }
    public void setExtStrE(String extStrE) {
        this.extStrE = extStrE;
    }
    public void setFileDownloadMode(int fileDownloadMode) {
        this.fileDownloadMode = fileDownloadMode;
    }
    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    /**
     * Accepts null, which returns the object to the no-key state the default constructor starts
     * in.
     */
    public void setId(Long id) {
        this.id = id;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
