/*
 * Keeps a local list of registered status listeners in step with DownloadManager's updaters, so
 * each listener is handed to the manager only once. Registration ignores null and entries already
 * present by equals. Unregistering a listener that is not in the list does nothing.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListenerRegister;
import com.jd.app.reader.downloader.core.listener.DownloadStatusUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件监听注册实现
 */
public class FileDownloadStatusListenerRegisterImpl implements InterfFileDownloadStatusListenerRegister {

    /**
     * Listeners are stored as DownloadStatusUpdater, so add compiles only because
     * InterfFileDownloadStatusListener is assignable to that type. The list is a plain ArrayList
     * with no locking.
     */
    private List<DownloadStatusUpdater> mDownloadStatusUpdaterList = new ArrayList<>();

    @Override
    public void resigerDownloadListerCustom(InterfFileDownloadStatusListener listener) {
        if(listener == null){
            return;
        }
        if(!mDownloadStatusUpdaterList.contains(listener)){
            mDownloadStatusUpdaterList.add(listener);
            DownloadManager.getImpl().addUpdater(listener);
        }
    }

    @Override
    public void unresigerDownloadListerCustom(InterfFileDownloadStatusListener listener) {
        if(listener != null && mDownloadStatusUpdaterList.contains(listener)){
            if(mDownloadStatusUpdaterList.contains(listener)){
                mDownloadStatusUpdaterList.remove(listener);
                DownloadManager.getImpl().removeUpdater(listener);
            }
        }
    }
}
