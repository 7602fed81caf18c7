/*
 * Outcome codes for generic file downloads: negative values mark kinds of failure and zero marks
 * success. Implementers receive an int flag through executeDownloadSuccessed or
 * executeDownloadFailed.
 */
package com.jd.app.reader.downloader.core.interf;

/**
 * <p>一些通用文件下载的接口参数
 */
public interface OnCommonDownloadFileListener {
    /**
     * 错误码
     */
    public final static int DELETE_FAILED = -4;  //删除失败
    public final static int DOWNLOAD_FAILED = -3;  //下载失败的类型
    public final static int DOWNLOAD_FAILED_SAVEDIR_ERROR = -2;  //存储路径的错误
    public final static int DOWNLOAD_FAILED_URL_ERROR = -1;  //存储url的地址为异常值
    public final static int DOWNLOAD_SUCCESSED = 0;  //下载成功

    public void executeDownloadSuccessed(int flag);
    public void executeDownloadFailed(int flag);
}
