/*
 * Read-only view of a download request as the UI needs it: URL, book and user IDs, save location,
 * chapter, state and mode.
 */
package com.jd.app.reader.downloader.core.interf;

/**
 * <p>获取ui显示所需要的数据信息
 */
public interface IOnDownloadParameters {

    public String getDownloadUrl();
    public long getDownloadEBookId();
    public String getDownloadFromatName();
    public String getSaveDir();
    public String getSavePath();
    public String getUserId();
    public int getDownloadId();
    public String getToDownloadChapterId();

    /**
     * 下载书籍的下载状态
     */
    public int getBookDownloadState();

    public int getDownloadMode();
}
