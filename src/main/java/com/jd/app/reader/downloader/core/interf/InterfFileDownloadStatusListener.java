package com.jd.app.reader.downloader.core.interf;

import com.jd.app.reader.downloader.core.listener.DownloadStatusUpdater;

/**
 * @description:文件下载状态的监听,需要注意添加和取消添加
 */
public interface InterfFileDownloadStatusListener extends DownloadStatusUpdater {

}
