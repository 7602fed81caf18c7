/*
 * A single hook that sets up the file-download framework with the Application.
 */
package com.jd.app.reader.downloader.core.interf;

import android.app.Application;

/**
 * <p>下载框架的初始化配置
 */
public interface InterfDownloadInit {

    public void initFileDownloader(Application applicationContext);

}
