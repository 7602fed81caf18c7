/*
 * Settings for one local file download: caller tag, URL, name, save directory and path, mode, task
 * ID, state, deletion flag and record ID.
 */
package com.jd.app.reader.downloader.core.interf;

/**
 * <p>本地操作文件下载接口的参数设置
 */
public interface InterfDownloadFileParameters {
    public Object getCustomerTag();
    public String getDownloadFileUrl();
    public String getDownloadFileName();
    public String getDownloadFileSaveDir();
    public String getDownloadFileSavePath();
    public int getDownloadMode();
    public int getDownloadFileTaskId();
    public boolean getHadDownloadState();
    public boolean isDeleteFile();
    public int getRecordId();
}
