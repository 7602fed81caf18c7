package com.jd.app.reader.downloader.core.interf;

/**
 * <p>下载数据库
 */
public interface InterfDownloadDatabase {
}
