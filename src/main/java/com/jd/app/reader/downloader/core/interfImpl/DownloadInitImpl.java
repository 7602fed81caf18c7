/*
 * Starts the downloader by passing the application to the DownloadManager singleton, which sets up
 * FileDownloader and the book and file data stores.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import android.app.Application;

import com.jd.app.reader.downloader.core.interf.InterfDownloadInit;

public class DownloadInitImpl implements InterfDownloadInit {
    @Override
    public void initFileDownloader(Application application) {
        DownloadManager.getImpl().init(application);
    }
}
