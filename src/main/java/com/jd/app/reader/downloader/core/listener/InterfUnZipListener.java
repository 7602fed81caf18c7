/*
 * Callback reporting whether extracting a zip file succeeded or failed.
 */
package com.jd.app.reader.downloader.core.listener;

/**
 * desc: 解压的回调<BR>
 */
public interface InterfUnZipListener {
    void unzipSucceed(String old_zip_file, String unzip_file_folder);
    void unzipFailed(String old_zip_file);
}
