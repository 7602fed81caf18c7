/*
 * Starts and pauses downloads singly or in batches, or pauses all of them. The single-file forms
 * return an int and the list forms return nothing.
 */
package com.jd.app.reader.downloader.core.interf;

import java.util.List;

/**
 * <p>下载文件进行下载操作
 */
public interface InterfFileDownloadOperation {
    public void fileDownloadStart(List<InterfDownloadFileParameters> downloadParametersList);
    public int fileDownloadStart(InterfDownloadFileParameters downloadParameters);
    public void fileDownloadPause(List<InterfDownloadFileParameters> downloadParametersList);
    public int fileDownloadPause(InterfDownloadFileParameters downloadParameters);
    public void fileDownloadPauseAll();
}
