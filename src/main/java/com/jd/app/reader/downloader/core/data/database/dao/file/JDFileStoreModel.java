/*
 * Holds the stored state of one file download: its download id, source link, save path, progress,
 * total size, state and owning user, plus optional strings extStrA to extStrE and numbers extLongA
 * to extLongC. JDFileStoreModelDao maps each field to one column of the JDFileStoreModel table,
 * reading rows back through the 16-argument constructor and writing them through the getters.
 */
package com.jd.app.reader.downloader.core.data.database.dao.file;

public class JDFileStoreModel {

    /**
     * Null until the row is inserted; JDFileStoreModelDao then copies the new row id in through
     * setId.
     */
    private Long id;
    /**
     * 下载 id
     */
    private Integer downloadId = -10;

    /**
     * 文件下载链接地址
     */
    private String fileDownloadUrl;

    /**
     * 文件下载保存路径
     */
    private String fileDownloadSavePath;

    /**
     * 文件下载进度
     */
    private long progress = -1;

    /**
     * 文件内容大小
     */
    private long fileSize = -1;

    /**
     * 文件下载状态
     */
    private int fileDownloadState = -10;

    /**
     * 用户id
     */
    private String userId;

    /**
     * These five may stay null; their columns are the only text columns without NOT NULL.
     */
    private String extStrA;
    private String extStrB;
    private String extStrC;
    private String extStrD;
    private String extStrE;

    /**
     * Stored in NOT NULL columns, so a row always carries a number here; -1 is what it gets if
     * these were never set.
     */
    private long extLongA = -1;
    private long extLongB = -1;
    private long extLongC = -1;

    /**
     * Keeps the defaults: downloadId -10, progress and fileSize -1, fileDownloadState -10, ext
     * longs -1, and null for id, URL, save path and user. The URL, save path and user id must be
     * set before insert, because the DAO binds them with bindString into NOT NULL columns and a
     * null there throws.
     */
    public JDFileStoreModel() {}

    public JDFileStoreModel(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order 0 to 15 that JDFileStoreModelDao.readEntity passes
     * from the cursor; reordering either side would put values into the wrong fields.
     */
    public JDFileStoreModel(Long id, Integer downloadId, String fileDownloadUrl, String fileDownloadSavePath, long progress, long fileSize, int fileDownloadState, String userId, String extStrA, String extStrB, String extStrC, String extStrD, String extStrE, long extLongA, long extLongB, long extLongC) {
        this.id = id;
        this.downloadId = downloadId;
        this.fileDownloadUrl = fileDownloadUrl;
        this.fileDownloadSavePath = fileDownloadSavePath;
        this.progress = progress;
        this.fileSize = fileSize;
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
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDownloadId() {
        return this.downloadId;
    }

    /**
     * The DOWNLOAD_ID column is UNIQUE and any non-null value is bound, so two records left at -10
     * cannot both be inserted; null is written as SQL NULL, which UNIQUE allows in many rows.
     */
    public void setDownloadId(Integer downloadId) {
        this.downloadId = downloadId;
    }

    public String getFileDownloadUrl() {
        return this.fileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public String getFileDownloadSavePath() {
        return this.fileDownloadSavePath;
    }

    public void setFileDownloadSavePath(String fileDownloadSavePath) {
        this.fileDownloadSavePath = fileDownloadSavePath;
    }

    public long getProgress() {
        return this.progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileDownloadState() {
        return this.fileDownloadState;
    }

    public void setFileDownloadState(int fileDownloadState) {
        this.fileDownloadState = fileDownloadState;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtStrA() {
        return this.extStrA;
    }

    public void setExtStrA(String extStrA) {
        this.extStrA = extStrA;
    }

    public String getExtStrB() {
        return this.extStrB;
    }

    public void setExtStrB(String extStrB) {
        this.extStrB = extStrB;
    }

    public String getExtStrC() {
        return this.extStrC;
    }

    public void setExtStrC(String extStrC) {
        this.extStrC = extStrC;
    }

    public String getExtStrD() {
        return this.extStrD;
    }

    public void setExtStrD(String extStrD) {
        this.extStrD = extStrD;
    }

    public String getExtStrE() {
        return this.extStrE;
    }

    public void setExtStrE(String extStrE) {
        this.extStrE = extStrE;
    }

    public long getExtLongA() {
        return this.extLongA;
    }

    public void setExtLongA(long extLongA) {
        this.extLongA = extLongA;
    }

    public long getExtLongB() {
        return this.extLongB;
    }

    public void setExtLongB(long extLongB) {
        this.extLongB = extLongB;
    }

    public long getExtLongC() {
        return this.extLongC;
    }

    public void setExtLongC(long extLongC) {
        this.extLongC = extLongC;
    }


}
