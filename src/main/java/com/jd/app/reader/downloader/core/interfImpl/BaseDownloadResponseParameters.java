/*
 * Carries the outcome of one download request: a result code and message, plus task id, URL, save
 * path, mode, book and record ids, type, total size and server timestamp. One constructor fills
 * only the result code and message, the other only the task id, URL, save path and mode. Every
 * other field keeps its Java default (0 or null) until its setter runs. The interface getters are
 * thin adapters that forward to the plain getters, so whatever a setter stores is what the
 * interface reports.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;

public class BaseDownloadResponseParameters implements IOnDownloadResponseParameters {

    private int downloadTaskId;
    private String fileDownloadUrl;
    private String fileDownloadSavePath;
    private int fileDownloadMode;

    private int resCode;
    private String resMsg;
    /**
     * Protected, unlike most fields, so subclasses can assign the book id and server timestamp
     * directly without going through setters.
     */
    protected long ebookId;
    protected long serverTimestamp;
    private long recordId;
    private int downloadType;
    private long totalFileSize;

    /**
     * Result-only form: task id, URL, save path and mode stay 0 or null here.
     */
    public BaseDownloadResponseParameters(int resCode, String resMsg) {
        this.resCode = resCode;
        this.resMsg = resMsg;
    }

    /**
     * Key, random and source have no backing field in this class, so these three interface getters
     * always return null unless a subclass overrides them.
     */
    @Override
    public String getDownloadBookKey() {
        return null;
    }

    @Override
    public String getDownloadBookRandom() {
        return null;
    }

    @Override
    public String getDownloadBookSource() {
        return null;
    }

    @Override
    public String getDownloadBookDownloadUrl() {
        return getFileDownloadUrl();
    }

    @Override
    public long getDownloadBookId() {
        return getEbookId();
    }

    /**
     * The interface's cache id is the record id field, so setRecordId is what a caller of
     * getDownloadCacheId sees.
     */
    @Override
    public long getDownloadCacheId() {
        return getRecordId();
    }

    @Override
    public String getDownloadEbookSavePath() {
        return getFileDownloadSavePath();
    }

    @Override
    public int getDownloadEbookType() {
        return getDownloadType();
    }

    @Override
    public int getDownloadId() {
        return getDownloadTaskId();
    }

    @Override
    public int getDownloadMode() {
        return getFileDownloadMode();
    }

    @Override
    public long getFileSize() {
        return getTotalFileSize();
    }

    public int getDownloadTaskId() {
        return downloadTaskId;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public long getEbookId() {
        return ebookId;
    }

    public int getFileDownloadMode() {
        return fileDownloadMode;
    }

    public String getFileDownloadSavePath() {
        return fileDownloadSavePath;
    }

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public long getRecordId() {
        return recordId;
    }

    public int getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    /**
     * Result accessors forward to resCode and resMsg, which the task-form constructor leaves at 0
     * and null until setResCode and setResMsg run.
     */
    @Override
    public int getResultCode() {
        return getResCode();
    }

    @Override
    public String getResultMessage() {
        return getResMsg();
    }

    @Override
    public long getServerDownloadTimestamp() {
        return getServerTimestamp();
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setDownloadTaskId(int downloadTaskId) {
        this.downloadTaskId = downloadTaskId;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public void setFileDownloadMode(int fileDownloadMode) {
        this.fileDownloadMode = fileDownloadMode;
    }

    public void setFileDownloadSavePath(String fileDownloadSavePath) {
        this.fileDownloadSavePath = fileDownloadSavePath;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    /**
     * Task form: the result code stays 0 and the message null until set explicitly.
     */
    public BaseDownloadResponseParameters(int downloadTaskId, String fileDownloadUrl, String fileDownloadSavePath, int fileDownloadMode) {
        this.downloadTaskId = downloadTaskId;
        this.fileDownloadUrl = fileDownloadUrl;
        this.fileDownloadSavePath = fileDownloadSavePath;
        this.fileDownloadMode = fileDownloadMode;
    }
}
