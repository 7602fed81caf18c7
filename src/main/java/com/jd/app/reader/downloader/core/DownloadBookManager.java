package com.jd.app.reader.downloader.core;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.domainhijack.DownloadBookFailedManage;
import com.jd.app.reader.downloader.core.entity.EbookDownloadInfoGetResultEntity;
import com.jd.app.reader.downloader.core.event.EbookDownloadInfoGetEvent;
import com.jd.app.reader.downloader.core.hepler.BusinessCheckImpl;
import com.jd.app.reader.downloader.core.hepler.InterfBusinessCheck;
import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interfImpl.DownloadFileParametersImpl;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadResponseParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.jd.app.reader.downloader.core.utils.DownloadApiResponseCodeUtils;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.main.GetRecommendMsgEvent;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.util.FileUtil;
import com.weltetia.app.reader.tools.util.LogUtils;

public class DownloadBookManager {

    public static final String TAG = "DownloadBookManager";

    // 缺省的提示信息
    private String msg;

    private InterfBusinessCheck mInterfBusinessCheck = new BusinessCheckImpl();

    private DownloadBookManager() {
        msg = "出了个小问题，我们正在反思";
    }

    /**
     * The shared instance comes from the holder class. It is created the first time getImpl runs,
     * and class initialization makes that creation happen once.
     */
    public static DownloadBookManager getImpl() {
        return HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final DownloadBookManager INSTANCE = new DownloadBookManager();
    }

    /**
     * Unlike the private constructor, this one leaves msg null, so failure callbacks from such an
     * instance carry a null message.
     */
    public DownloadBookManager(Context context) {

    }

    /**
     * 进入点
     */
    public void downloadBusinessManager(final OnDownloadParametersImpl params, final IHttpResponseListener listener) {

        // With null params the method returns after logging, and the listener is never called.
        if (params == null) {
            LogUtils.error(TAG, "下载参数为空!");
            return;
        }

        int downLoadMode = params.getDownloadMode();

        // The response starts with task id -1 and three nulls. Later steps fill it, and the
        // listener receives this same object.
        OnDownloadResponseParametersImpl parametersImpl = new OnDownloadResponseParametersImpl(
                params.getDownloadEBookId(),
                -1,
                null,
                null,
                null,
                params.getDownloadUrl(),
                params.getSavePath(),
                downLoadMode);

        boolean isDownloadType = downLoadMode == DownloadConstants.TYPE_DIRECT_TO_DOWNLOAD
                || downLoadMode == DownloadConstants.TYPE_INNERMAGAZINE_TO_DOWNLOAD;

        if (!isDownloadType && params.getBookDownloadState() == DownloadConstants.STATE_WAIT_TO_DOWNLOAD) {

            // All three branches make the same call. The requested mode travels inside params and
            // is sent with the server query.
            if (downLoadMode == DownloadConstants.TYPE_THE_WHOLE_BOOK_TO_DOWNLOAD) {
                todoGetDownloadInfo(params, listener, parametersImpl);

            } else if (downLoadMode == DownloadConstants.TYPE_CHAPTER_DIVISIONS_TO_DOWNLOAD) {
                todoGetDownloadInfo(params, listener, parametersImpl);

            } else {
                todoGetDownloadInfo(params, listener, parametersImpl);
            }
        } else {
            if (downLoadMode == DownloadConstants.TYPE_DIRECT_TO_DOWNLOAD) {
                // A direct download (830) is reported to the listener as whole-book mode (0),
                // while params keeps 830.
                parametersImpl.setFileDownloadMode(DownloadConstants.TYPE_THE_WHOLE_BOOK_TO_DOWNLOAD);
            }
            todoDownload(params, listener, parametersImpl);
        }
    }

    private void todoDownload(OnDownloadParametersImpl downloadParams, IHttpResponseListener listener,
                              OnDownloadResponseParametersImpl parametersImpl) {
        // An empty URL fails with code -1 before any task is touched. The listener is called here
        // without a null check.
        if (FileUtil.isEmpty(downloadParams.getDownloadUrl())) {
            parametersImpl.setResCode(-1);
            parametersImpl.setResMsg("下载地址无效，请检查！");
            listener.requestDownloadFailed(parametersImpl);
            return;
        }

        DownloadFileParametersImpl fileParams = new DownloadFileParametersImpl(
                downloadParams.getDownloadUrl(),
                downloadParams.getSavePath(),
                downloadParams.getDownloadEBookId(),
                downloadParams.getDownloadId(),
                downloadParams.getDownloadMode());


        // The save path that fileParams reports is written back onto downloadParams so that later
        // steps read the same path.
        downloadParams.setEbookSavePath(fileParams.getDownloadFileSavePath());

        // Before the task starts, the URL is swapped for the one DownloadBookFailedManage picks
        // for this download id, ebook and mode.
        fileParams.setEbookFileUrl(DownloadBookFailedManage.getImpl().getProperDownloadUrl(
                fileParams.getDownloadFileUrl(),
                downloadParams.getDownloadId() + "",
                downloadParams.getDownloadEBookId(),
                downloadParams.getDownloadMode()));

        try {
            int downloadState = downloadParams.getBookDownloadState();
            // Running states (1, 6, 2, 3, 5) pause the task. Idle states (-10, -2, -1, -4) start
            // it. Completed (-3) and block-complete (4) do nothing, and no callback follows.
            if (downloadState == DownloadConstants.STATE_PENDING || downloadState == DownloadConstants.STATE_STARTED ||
                    downloadState == DownloadConstants.STATE_CONNECTED || downloadState == DownloadConstants.STATE_PROGRESS
                    || downloadState == DownloadConstants.STATE_RETRY) {
                //pause task
                FileDownloadManagerUtils.getImpl().fileDownloadPause(fileParams);

            } else if (downloadState == DownloadConstants.STATE_WAIT_TO_DOWNLOAD || downloadState == DownloadConstants.STATE_PAUSED
                    || downloadState == DownloadConstants.STATE_ERROR || downloadState == DownloadConstants.STATE_WARN) {
                //begin task
                //返回唯一状态码，用于数据库标识
                int downloadId = FileDownloadManagerUtils.getImpl().fileDownloadStart(fileParams);

                // Only a start that returns an id different from the one already in params fills
                // the response, writes the database and notifies the listener. If the ids match,
                // nothing is reported.
                if (downloadParams.getDownloadId() != downloadId) {

                    parametersImpl.setDownloadTaskId(downloadId);
                    parametersImpl.setEbookId(downloadParams.getDownloadEBookId());
                    parametersImpl.setFileDownloadMode(downloadParams.getDownloadMode());
                    parametersImpl.setFileDownloadSavePath(fileParams.getDownloadFileSavePath());
                    parametersImpl.setFileDownloadUrl(fileParams.getDownloadFileUrl());
                    // A returned id of 0 counts as a failed start: no row is written, the record
                    // id stays -1 and the failure callback runs. Any other id gets a record id
                    // from insertRecordToDataBase.
                    long recordId = downloadId == 0 ? -1 : insertRecordToDataBase(
                            downloadId,
                            downloadParams,
                            parametersImpl
                    );

                    if (listener != null) {
                        if (downloadId != 0) {
                            parametersImpl.setRecordId(recordId);
                            listener.requestDownloadSuccessed(parametersImpl);
                        } else {
                            listener.requestDownloadFailed(parametersImpl);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception from the pause, the start or the database insert ends in the failure
            // callback. The listener is not null-checked here.
            e.printStackTrace();
            listener.requestDownloadFailed(parametersImpl);
        }
    }

    /**
     * Keyed by ebook id and the current user's pin. An existing row only gets its download id
     * updated, and that download id is returned. Otherwise a new row is inserted and the insert
     * result is returned. An exception from the insert is passed on to the caller.
     */
    private long insertRecordToDataBase(int downloadId, OnDownloadParametersImpl params,
                                        IOnDownloadResponseParameters parametersImpl) throws Exception {
        JDTheWholeBookStoreData jdTheWholeBookStoreData = JDTheWholeBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext());
        JDTheWholeBookStoreModel model = jdTheWholeBookStoreData.getJDTheWholeBookStoreModel(params.getDownloadEBookId(), UserManager.getInstance().getPin());
        if (null != model) {
            model.setDownloadId(downloadId);
            jdTheWholeBookStoreData.updateDownloadId(downloadId, model.getEbookId());
            return model.getDownloadId();
        }
        long ids = -1;
        try {
            model = new JDTheWholeBookStoreModel();
            model.setDownloadId(downloadId);
            model.setEbookId(params.getDownloadEBookId());
            model.setFileDownloadSavePath(params.getSavePath());
            model.setFileDownloadUrl(params.getDownloadUrl());
            model.setKey(parametersImpl.getDownloadBookKey());
            model.setRandom(parametersImpl.getDownloadBookRandom());
            model.setUserId(params.getUserId());
            model.setPrepareFileSize(parametersImpl.getFileSize());
            if (SoftwareEdition.isTob()) {//企业版标识teamId放在扩展字段里
                model.setExtStrA(SoftwareEdition.getTeamId());
            }
            ids = jdTheWholeBookStoreData.insertData(model);//insert sql
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return ids;
    }

    /**
     * 查询ebookId所属下载信息
     */
    private void todoGetDownloadInfo(final OnDownloadParametersImpl downloadParams,
                                     final IHttpResponseListener listener,
                                     final OnDownloadResponseParametersImpl parametersImpl) {

        // The query carries the ebook id, the device's hardware UUID, a cert flag of 0 and the
        // requested mode. The reply arrives only through the callback set below.
        EbookDownloadInfoGetEvent event = new EbookDownloadInfoGetEvent();
        event.setEbookId(downloadParams.getDownloadEBookId());
        event.setHardwareUuid(DrmTools.getHardwareUuid());
        event.setHasCert(0);
        event.setDownloadMode(downloadParams.getDownloadMode());
        event.setCallBack(new EbookDownloadInfoGetEvent.CallBack((LifecycleOwner) null) {
            @Override
            public void onSuccess(EbookDownloadInfoGetResultEntity.DataBean data) {
                if (data != null) {
                    // When the server returns data, a recommendation-message request for this book
                    // goes out before the download path is chosen.
                    RequestDispatcher.dispatch(new GetRecommendMsgEvent(String.valueOf(downloadParams.getDownloadEBookId()), true));

                    // The server's mode replaces the requested one in both params and the
                    // response.
                    int getDownloadMode = data.getDownloadMode();
                    parametersImpl.setServerTimestamp(data.getTimestamp());
                    downloadParams.setEbookDownloadMode(getDownloadMode);
                    parametersImpl.setFileDownloadMode(getDownloadMode);

                    // Mode 1 with at least one chapter entry goes to the chapter-split manager.
                    // Mode 0 goes to the whole-book path, and so does any mode with no chapter
                    // entries and a non-empty full content URL. For example, mode 1 with an empty
                    // chapter list and a full URL downloads the whole book, while mode 1 with
                    // neither fails with msg.
                    if (getDownloadMode == 1
                            && data.getChapterVersionInfo() != null && data.getChapterVersionInfo().size() > 0) {
                        downloadParams.setEbookDownloadMode(DownloadConstants.TYPE_CHAPTER_DIVISIONS_TO_DOWNLOAD);
                        // get chapters that to download
                        DownloadBookChapterDivisionsManage.getImpl().todoDownload(
                                downloadParams, listener, parametersImpl, data);

                    } else if (getDownloadMode == 0
                            || ((data.getChapterVersionInfo() == null || data.getChapterVersionInfo().size() == 0)
                            && data.getFullVersionInfo() != null && !FileUtil.isEmpty(data.getFullVersionInfo().getContentUrl()))) {
                        todoTheWholeBookDownload(downloadParams, listener, parametersImpl, data);

                    } else {
                        if (listener != null) {
                            parametersImpl.setResMsg(msg);
                            parametersImpl.setResCode(-1);
                            listener.requestDownloadFailed(parametersImpl);
                        }
                    }

                } else {
                    if (listener != null) {
                        parametersImpl.setResMsg(msg);
                        parametersImpl.setResCode(-1);
                        listener.requestDownloadFailed(parametersImpl);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (listener != null) {

                    // The prompt mapped from the error code is used when it is non-empty.
                    // Otherwise a generic network message is sent with the original code.
                    String putError = !FileUtil.isEmpty(DownloadApiResponseCodeUtils.todoGetPromptForResponseCode(errorCode))
                            ? DownloadApiResponseCodeUtils.todoGetPromptForResponseCode(errorCode)
                            : "网络连接不上，请稍后再试";
                    parametersImpl.setResMsg(putError);
                    parametersImpl.setResCode(errorCode);

                    listener.requestDownloadFailed(parametersImpl);
                }
            }
        });
        // Dispatch happens after the callback is attached. The method returns at once, and the
        // result comes later through onSuccess or onFail.
        RequestDispatcher.dispatch(event);
    }

    /**
     * 下载全书
     */
    private void todoTheWholeBookDownload(final OnDownloadParametersImpl params,
                                          final IHttpResponseListener listener,
                                          final OnDownloadResponseParametersImpl parametersImpl,
                                          final EbookDownloadInfoGetResultEntity.DataBean data) {

        // The full-version content URL from the server becomes the download URL before
        // initBaseParamters runs.
        params.setEbookDownloadUrl(data.getFullVersionInfo().getContentUrl());
        params.initBaseParamters();

        params.setEbookDownloadMode(DownloadConstants.TYPE_THE_WHOLE_BOOK_TO_DOWNLOAD);
        // With a null listener the method stops here and no download is started.
        if (listener != null) {
            parametersImpl.setEbookDownloadKey(data.getFullVersionInfo().getKey());
            parametersImpl.setEbookDownloadRandom(data.getFullVersionInfo().getRandom());
            parametersImpl.setFileDownloadUrl(data.getFullVersionInfo().getContentUrl());

            parametersImpl.setDownloadType(data.getDownloadType());
            parametersImpl.setFileDownloadMode(params.getDownloadMode());
            parametersImpl.setEbookId(data.getEbookId());
            parametersImpl.setTotalFileSize(data.getTotalFileSize());
            params.setKey(data.getFullVersionInfo().getKey());
            params.setRandom(data.getFullVersionInfo().getRandom());
            todoDownload(params, listener, parametersImpl);
        }
    }
}
