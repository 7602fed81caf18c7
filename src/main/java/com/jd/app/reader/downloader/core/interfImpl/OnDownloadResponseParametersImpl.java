/*
 * Carries the result of a download request. It holds the book id, the task id, the source, key and
 * random strings, and the URL, save path and mode passed to BaseDownloadResponseParameters. The
 * interface getters forward either to these values or to base-class accessors. File size, type,
 * result code, message and record id all come from the base class, and this constructor passes
 * none of them.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import androidx.annotation.NonNull;

public class OnDownloadResponseParametersImpl extends BaseDownloadResponseParameters {
    private String ebookDownloadSource;
    private String ebookDownloadKey;
    private String ebookDownloadRandom;

    public OnDownloadResponseParametersImpl(@NonNull long ebookId,
                                     int downloadTaskId,
                                     String ebookDownloadSource,
                                     String ebookDownloadKey,
                                     String ebookDownloadRandom,
                                     @NonNull String fileDownloadUrl,
                                     @NonNull String fileDownloadSavePath,
                                     @NonNull int fileDownloadMode) {
        // Arguments go to the base class in the order task id, URL, save path, mode. The source,
        // key and random strings stay local to this class.
        super(downloadTaskId, fileDownloadUrl, fileDownloadSavePath, fileDownloadMode);
        // ebookId is assigned directly, so it is a field declared in the base class.
        // getDownloadBookId reads it back through getEbookId.
        this.ebookId = ebookId;
        this.ebookDownloadSource = ebookDownloadSource;
        this.ebookDownloadKey = ebookDownloadKey;
        this.ebookDownloadRandom = ebookDownloadRandom;
    }

    public String getEbookDownloadSource() {
        return ebookDownloadSource;
    }

    /**
     * These setters leave the object mutable, so getDownloadBookSource, Key and Random return the
     * latest values set rather than the constructor arguments.
     */
    public void setEbookDownloadSource(String ebookDownloadSource) {
        this.ebookDownloadSource = ebookDownloadSource;
    }

    public String getEbookDownloadKey() {
        return ebookDownloadKey;
    }

    public void setEbookDownloadKey(String ebookDownloadKey) {
        this.ebookDownloadKey = ebookDownloadKey;
    }

    public String getEbookDownloadRandom() {
        return ebookDownloadRandom;
    }

    public void setEbookDownloadRandom(String ebookDownloadRandom) {
        this.ebookDownloadRandom = ebookDownloadRandom;
    }

    @Override
    public long getDownloadBookId() {
        return getEbookId();
    }

    /**
     * The size is the base class's total file size, not a value given to this constructor.
     */
    @Override
    public long getFileSize() {
        return getTotalFileSize();
    }

    @Override
    public String getDownloadBookSource() {
        return getEbookDownloadSource();
    }

    @Override
    public String getDownloadBookKey() {
        return getEbookDownloadKey();
    }

    @Override
    public String getDownloadBookRandom() {
        return getEbookDownloadRandom();
    }

    @Override
    public String getDownloadBookDownloadUrl() {
        return getFileDownloadUrl();
    }

    @Override
    public int getDownloadId() {
        return getDownloadTaskId();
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
    public int getResultCode() {
        return getResCode();
    }

    @Override
    public String getResultMessage() {
        return getResMsg();
    }

    @Override
    public int getDownloadMode() {
        return getFileDownloadMode();
    }

    @Override
    public long getDownloadCacheId() {
        // The cache id is the base class's record id.
        return getRecordId();
    }

}
