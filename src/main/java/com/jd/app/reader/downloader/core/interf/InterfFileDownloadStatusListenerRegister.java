/*
 * Adds and removes custom download-status listeners; each listener added here should later be
 * removed through the matching call.
 */
package com.jd.app.reader.downloader.core.interf;

/**
 * @description:文件下载状态的监听
 */
public interface InterfFileDownloadStatusListenerRegister {
    public void resigerDownloadListerCustom(InterfFileDownloadStatusListener downloadListener);
    public void unresigerDownloadListerCustom(InterfFileDownloadStatusListener downloadListener);
}
