/*
 * Holds the application context for the download module and forwards downloader setup and
 * status-listener registration to `FileDownloadManagerUtils`, whose matching methods are
 * `protected` and so reachable only from this package.
 */
package com.jd.app.reader.downloader.core;

import android.app.Application;

import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;

public class FileDownloadInitializeUtil {

    private static final class HolderClass {

        private static final FileDownloadInitializeUtil INSTANCE = new FileDownloadInitializeUtil();

    }

    public static FileDownloadInitializeUtil getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Null until `setContext` or `initFileDownloader` runs; the fileStore insert in
     * `DownloadFileManager` reads it, and the delete helpers fall back to `BaseApplication` when
     * it is null.
     */
    private Application mContext;

    public Application getContext() {
        return mContext;
    }

    public void setContext(Application mContext) {
        this.mContext = mContext;
    }

    public void initFileDownloader(Application application) {
        // Stores the context before initializing the library, so it is already available to any
        // code that runs during initialization.
        setContext(application);
        FileDownloadManagerUtils.getImpl().initFileDownloader(application);
    }

    public synchronized void resigerDownloadListerCustom(final InterfFileDownloadStatusListener listenerCustom) {
        FileDownloadManagerUtils.getImpl().resigerDownloadListerCustom(listenerCustom);
    }

    public synchronized void unresigerDownloadListerCustom(final InterfFileDownloadStatusListener listenerCustom) {
        FileDownloadManagerUtils.getImpl().unresigerDownloadListerCustom(listenerCustom);
    }
}
