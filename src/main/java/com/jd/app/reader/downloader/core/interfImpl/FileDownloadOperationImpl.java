/*
 * Starts and pauses downloads through the DownloadManager singleton, either for one parameter
 * object or for a list. A start needs a non-empty URL and save path, while a pause uses only the
 * task id. The list forms loop over the single forms.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import android.text.TextUtils;

import com.jd.app.reader.downloader.core.interf.InterfDownloadFileParameters;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadOperation;

import java.util.List;

public class FileDownloadOperationImpl implements InterfFileDownloadOperation {

    @Override
    public int fileDownloadPause(InterfDownloadFileParameters paraineters) {
        return DownloadManager.getImpl().pauseDownload(paraineters.getDownloadFileTaskId());
    }

    @Override
    public void fileDownloadPauseAll() {
        DownloadManager.getImpl().pauseDownloadAll();
    }

    @Override
    public int fileDownloadStart(InterfDownloadFileParameters paraineters) {
        // -1 is returned when the URL or save path is empty and no start call is made.
        int downloadID = -1;
        if(!TextUtils.isEmpty(paraineters.getDownloadFileUrl()) && !TextUtils.isEmpty(paraineters.getDownloadFileSavePath())) {
            // The id returned here is what a later pause reads back through getDownloadFileTaskId.
            downloadID = DownloadManager.getImpl().startDownload(paraineters.getDownloadFileUrl(), paraineters.getDownloadFileSavePath(), paraineters.getCustomerTag());
        }
        return downloadID;
    }

    @Override
    public void fileDownloadPause(List<InterfDownloadFileParameters> paraineters) {
        // A null or empty list pauses every download, not nothing.
        if(paraineters == null || paraineters.size() == 0){
            fileDownloadPauseAll();
        }else{
            for(int i = 0; i < paraineters.size(); i++){
                fileDownloadPause(paraineters.get(i));
            }
        }
    }

    @Override
    public void fileDownloadStart(List<InterfDownloadFileParameters> paraineters) {
        // Only null triggers the start-all call; an empty list reaches the loop and starts
        // nothing. Ids returned by the single starts are discarded.
        if(paraineters == null){
            DownloadManager.getImpl().startDownloadAll(false);
        }else{
            for(int i = 0; i < paraineters.size(); i++){
                fileDownloadStart(paraineters.get(i));
            }
        }
    }

}
