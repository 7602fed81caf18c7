/*
 * Per-file queries for downloaded bytes, total size and status, plus deletion, each keyed by an
 * InterfDownloadFileParameters instance.
 */
package com.jd.app.reader.downloader.core.interf;

/**
 * <p>本地文件的获取操作
 */
public interface InterfFileDownloadFileOperation {

    public long getFileSoFar(InterfDownloadFileParameters downloadParameters);
    public long getFileTotal(InterfDownloadFileParameters downloadParameters);
    public long getFileStatus(InterfDownloadFileParameters downloadParameters);
    public void deleteFile(InterfDownloadFileParameters downloadParameters);
}
