/*
 * Answers file queries for one download (bytes so far, status, total size) and deletes downloads,
 * all by forwarding to the DownloadManager singleton. Each query prefers the task id when it is
 * positive, then falls back to the URL plus save path pair when both are non-empty, and otherwise
 * returns 0. Deletion uses only the URL and save path and passes the parameters' isDeleteFile flag
 * through unchanged.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import com.jd.app.reader.downloader.core.interf.InterfDownloadFileParameters;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadFileOperation;
import com.weltetia.app.reader.tools.util.StringUtil;

public class FileDownloadFileOperationImpl implements InterfFileDownloadFileOperation {

    @Override
    public void deleteFile(InterfDownloadFileParameters paraineters) {
        try {
            // Any exception thrown by the manager is printed and swallowed, so the caller gets no
            // sign that the delete failed.
            DownloadManager.getImpl().deleteDownload(paraineters.getDownloadFileUrl(), paraineters.getDownloadFileSavePath(), paraineters.isDeleteFile());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public long getFileSoFar(InterfDownloadFileParameters paraineters) {
        long filesoFar = 0;
        // A task id of 0 or below counts as "no id". For example, id 0 with a URL and path set
        // takes the pair lookup. With neither set, 0 is returned, which looks the same as a
        // download with no bytes yet.
        if(paraineters.getDownloadFileTaskId() > 0) {
            filesoFar = DownloadManager.getImpl().getSoFar(paraineters.getDownloadFileTaskId());
        }else if(!StringUtil.isEmpty(paraineters.getDownloadFileUrl()) && !StringUtil.isEmpty(paraineters.getDownloadFileSavePath())){
            filesoFar = DownloadManager.getImpl().getSoFar(paraineters.getDownloadFileUrl(), paraineters.getDownloadFileSavePath());
        }
        return filesoFar;
    }

    @Override
    public long getFileStatus(InterfDownloadFileParameters paraineters) {
        long fileStatus = 0;
        if(paraineters.getDownloadFileTaskId() > 0) {
            // Unlike getSoFar and getTotal, the id-based status lookup also receives the save
            // path.
            fileStatus = DownloadManager.getImpl().getStatus(paraineters.getDownloadFileTaskId(), paraineters.getDownloadFileSavePath());
        }else if(!StringUtil.isEmpty(paraineters.getDownloadFileUrl()) && !StringUtil.isEmpty(paraineters.getDownloadFileSavePath())){
            fileStatus = DownloadManager.getImpl().getStatus(paraineters.getDownloadFileUrl(), paraineters.getDownloadFileSavePath());
        }
        return fileStatus;
    }

    @Override
    public long getFileTotal(InterfDownloadFileParameters paraineters) {
        long fileTotal = 0;
        if(paraineters.getDownloadFileTaskId() > 0) {
            // Same precedence as getFileSoFar: a positive id wins even when the URL and path are
            // also set.
            fileTotal = DownloadManager.getImpl().getTotal(paraineters.getDownloadFileTaskId());
        }else if(!StringUtil.isEmpty(paraineters.getDownloadFileUrl()) && !StringUtil.isEmpty(paraineters.getDownloadFileSavePath())){
            fileTotal = DownloadManager.getImpl().getTotal(paraineters.getDownloadFileUrl(), paraineters.getDownloadFileSavePath());
        }
        return fileTotal;
    }



}
