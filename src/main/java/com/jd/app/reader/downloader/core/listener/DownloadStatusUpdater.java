package com.jd.app.reader.downloader.core.listener;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Description:对不同下载情况，刷新下载状态的回调<BR>
 */
public interface DownloadStatusUpdater {
    /**
     * 下载进度更新回调
     *
     * @param task baseDownloadTask.
     */
    void update(BaseDownloadTask task);

    /**
     * 下载块完成时回调
     * @param task baseDownloadTask.
     */
    void blockComplete(BaseDownloadTask task);

}
