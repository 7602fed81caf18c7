/*
 * Read-only view of what the server returned for a download: key, source, random value, URL,
 * timestamp, result code and message, plus local save details.
 */
package com.jd.app.reader.downloader.core.interf;

/**
 * <p>服务器端返回的信息display
 */
public interface IOnDownloadResponseParameters {

    public String getDownloadBookKey();
    public String getDownloadBookSource();
    public String getDownloadBookRandom();
    public String getDownloadBookDownloadUrl();
    public  long getDownloadBookId();
    public long getServerDownloadTimestamp();

    /**
     * Result code and message come from the server response, separate from the local download
     * state.
     */
    public int getResultCode();
    public String getResultMessage();
    public int getDownloadMode();
    public int getDownloadEbookType();
    public String getDownloadEbookSavePath();
    public int getDownloadId();
    public long getDownloadCacheId();
    public long getFileSize();
}
