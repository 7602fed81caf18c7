package com.jd.app.reader.downloader.core;

import android.app.Application;

import com.jd.app.reader.downloader.core.data.database.dao.file.JDFileStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDFileStoreData;
import com.jd.app.reader.downloader.core.interfImpl.BaseDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interfImpl.DownloadFileParametersImpl;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.weltetia.app.reader.tools.util.LogUtils;

//****************************************************************
/**
 *
 * 文 件 名：  DownloadFileManager.java
 *
 * 描    述：下载文件管理
 *
 */
public class DownloadFileManager {

    public static final String TAG = DownloadFileManager.class.getSimpleName();
    /**
     * Overwritten by every `getImpl` call, so the value from the last caller is the one held.
     */
    private static Application mContext;

    private static final class HolderClass {
        private static final DownloadFileManager INSTANCE = new DownloadFileManager();
    }

    /**
     * Returns the same instance whatever context is passed; the argument only replaces the static
     * field.
     */
    public static DownloadFileManager getImpl(Application context) {
        mContext = context;
        return HolderClass.INSTANCE;
    }

    private DownloadFileManager(){

    }

    /**
     *   * 插入一条记录到fileStore 返回记录id
     *   * @param downtaskid
     *   * @param impl
     *   * @return
     */
    private long insertRecordToDataBase(int downtaskid, OnDownloadParametersImpl impl) throws Exception{
        JDFileStoreModel jdFileStoreModel = new JDFileStoreModel();
        jdFileStoreModel.setDownloadId(downtaskid);
        jdFileStoreModel.setFileDownloadSavePath(impl.getSavePath());
        jdFileStoreModel.setFileDownloadUrl(impl.getDownloadUrl());
        jdFileStoreModel.setUserId("");
        return JDFileStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).insertData(jdFileStoreModel);
    }


    /**
     * States that fall in neither group do nothing, and the listener is not called for them.
     */
    private void todoDownload(OnDownloadParametersImpl iOnDownloadBaseParameters,IHttpResponseListener listener,BaseDownloadResponseParameters response ){
        // 处于这些状态时暂停下载
        if(iOnDownloadBaseParameters.getBookDownloadState() == DownloadConstants.STATE_PENDING ||
                iOnDownloadBaseParameters.getBookDownloadState() == DownloadConstants.STATE_STARTED ||
                iOnDownloadBaseParameters.getBookDownloadState() == DownloadConstants.STATE_CONNECTED ||
                iOnDownloadBaseParameters.getBookDownloadState() == DownloadConstants.STATE_PROGRESS ||
                iOnDownloadBaseParameters.getBookDownloadState() == DownloadConstants.STATE_RETRY){
            // 停止下载
            FileDownloadManagerUtils.getImpl().fileDownloadPause(new DownloadFileParametersImpl(iOnDownloadBaseParameters.getDownloadUrl(),
                    iOnDownloadBaseParameters.getSavePath(), iOnDownloadBaseParameters.getDownloadEBookId(),
                    iOnDownloadBaseParameters.getDownloadId(), iOnDownloadBaseParameters.getDownloadMode()));
        }else if(iOnDownloadBaseParameters.getBookDownloadState() == DownloadConstants.STATE_WAIT_TO_DOWNLOAD ||
                iOnDownloadBaseParameters.getBookDownloadState() == DownloadConstants.STATE_PAUSED ||
                iOnDownloadBaseParameters.getBookDownloadState() == DownloadConstants.STATE_ERROR ||
                iOnDownloadBaseParameters.getBookDownloadState() == DownloadConstants.STATE_WARN){
            // 开始下载
            try {
                // A returned task id of 0 is a failed start and gets no record.
                int downtaskid = FileDownloadManagerUtils.getImpl()
                        .fileDownloadStart(new DownloadFileParametersImpl(iOnDownloadBaseParameters.getDownloadUrl(),
                                iOnDownloadBaseParameters.getSavePath(), iOnDownloadBaseParameters.getDownloadEBookId(),
                                iOnDownloadBaseParameters.getDownloadId(), iOnDownloadBaseParameters.getDownloadMode()));
                long newID = 0 == downtaskid ? -1 : insertRecordToDataBase(downtaskid,iOnDownloadBaseParameters);
                // The response is filled in only when a listener exists to receive it.
                if(null != listener){
                    response.setDownloadTaskId(downtaskid);
                    response.setRecordId(newID);
                    response.setFileDownloadMode(iOnDownloadBaseParameters.getDownloadMode());
                    response.setFileDownloadSavePath(iOnDownloadBaseParameters.getSavePath());
                    response.setFileDownloadUrl(iOnDownloadBaseParameters.getDownloadUrl());
                    // For example, a start that returns 42 gets a row id from the insert and a
                    // success callback; a start that returns 0 gets record id -1 and a failure
                    // callback.
                    if(0 != downtaskid){  // 成功
                        listener.requestDownloadSuccessed(response);
                    }else{// 失败
                        listener.requestDownloadFailed(response);
                    }
                }
            }catch (Exception ex){
                // An exception from start or insert is printed and reported to the listener
                // as a failure.
                ex.printStackTrace();
                // If the start or the insert throws, no setter has run yet, so the listener
                // receives the response with its initial task id of -1. An exception thrown inside
                // `requestDownloadSuccessed` also lands here and is followed by a failure
                // callback.
                if(null != listener){
                    listener.requestDownloadFailed(response);
                }
            }
        }
    }

    /**
     * 下载文件，只处理下载模式为 185 的请求
     * @param iOnDownloadBaseParameters 下载参数： url, 保存路径, 下载模式等
     * @param listener 下载请求结果回调
     */
    public void toDownloadFileManager(OnDownloadParametersImpl iOnDownloadBaseParameters,IHttpResponseListener listener){
        // Null parameters are logged, and the listener is never called.
        if(null == iOnDownloadBaseParameters){
            LogUtils.error(TAG,"下载参数为空!");
            return ;
        }
        // The task id starts at -1 and stays -1 unless a start returns a real id.
        final BaseDownloadResponseParameters response = new BaseDownloadResponseParameters(-1,
                iOnDownloadBaseParameters.getDownloadUrl(),iOnDownloadBaseParameters.getSavePath(),
                iOnDownloadBaseParameters.getDownloadMode());
        // Any other mode returns silently, with no callback.
        if(iOnDownloadBaseParameters.getDownloadMode() == 185){
            todoDownload(iOnDownloadBaseParameters,listener, response);
        }
    }
}
