/*
 * Repairs stored download states by reading each task's status from the FileDownloader database
 * through `DownloadDBManager.getDownloadTaskStatus`. That call rewrites any unfinished task to
 * paused in the library's store as a side effect. The whole-book pass covers only records that the
 * data layer flags for the logged-in user and writes the returned status back. The file pass
 * covers every fileStore record. It hands listed statuses to `DownloadFileManager` and stores -2
 * for them, then writes the status for each record.
 */
package com.jd.app.reader.downloader.core;

import android.app.Application;
import android.text.TextUtils;

import com.jd.app.reader.downloader.core.data.database.dao.file.JDFileStoreModel;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDFileStoreData;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.weltetia.app.reader.data.account.UserManager;

import java.util.List;

//****************************************************************
/**
 *
 * 文 件 名：  FixErrorDownloadStatus.java
 *
 * 描    述：修复错误的下载状态
 *
 */
public class FixErrorDownloadStatus {

    // 修复错误的下载状态
    public static void todoFixErrorDownloadStatus(Application context){
        // With no logged-in pin, the whole-book pass is skipped entirely.
        if(TextUtils.isEmpty(UserManager.getInstance().getPin())){
            return;
        }
        List<JDTheWholeBookStoreModel> dataList =
                JDTheWholeBookStoreData.getImpl(context).getAllJDTheWholeBookStoreModelForErrorDownloadStatus(UserManager.getInstance().getPin());
        if(dataList != null && dataList.size() > 0){
            int jubSize = dataList.size();
            for (int i = 0; i < jubSize; i++){
                JDTheWholeBookStoreModel jdTheWholeBookStoreModel = dataList.get(i);
                // The value is -3, -2 or -1 and is stored against the same download id.
                int status = DownloadDBManager.getImpl().getDownloadTaskStatus(jdTheWholeBookStoreModel.getDownloadId());
                JDTheWholeBookStoreData.getImpl(context).updateDownloadState(jdTheWholeBookStoreModel.getDownloadId(),
                        status);
            }
        }
    }

    // 修复文件下载记录的错误下载状态
    public static void todoFixFileErrorDownloadStatus(Application context){
        // Every fileStore row is visited, with no user filter.
        List<JDFileStoreModel> dataList =
                JDFileStoreData.getImpl(context).getJDFileStoreModels();
        if(dataList != null && dataList.size() > 0){
            int jubSize = dataList.size();
            for (int i = 0; i < jubSize; i++){
                JDFileStoreModel jdFileStoreModel = dataList.get(i);
                int status = DownloadDBManager.getImpl().getDownloadTaskStatus(jdFileStoreModel.getDownloadId());
                // 处于这些状态的任务交给 DownloadFileManager 处理，之后记为 -2
                if (3 == status
                        || 1 == status
                        || 6 == status
                        || 2 == status) {
                    final OnDownloadParametersImpl downloadParameters = new OnDownloadParametersImpl(jdFileStoreModel.getDownloadId().intValue(),
                            status, jdFileStoreModel.getFileDownloadUrl(), jdFileStoreModel.getFileDownloadSavePath(),
                            185);
                    // Both callbacks are empty, so the outcome of the pause or start is ignored
                    // here.
                    DownloadFileManager.getImpl(context).toDownloadFileManager(downloadParameters, new IHttpResponseListener() {
                        @Override
                        public void requestDownloadSuccessed(IOnDownloadResponseParameters o) {
                        }

                        @Override
                        public void requestDownloadFailed(IOnDownloadResponseParameters o) {
                        }
                    });
                    // -2 is stored whatever the download call did.
                    status  = -2;
                }
                // Runs for every record, storing either the status read above or the -2 from the
                // branch.
                JDFileStoreData.getImpl(context).updateDownloadState(jdFileStoreModel.getDownloadId(),
                        status);
            }
        }
    }
}
