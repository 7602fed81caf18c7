/*
 * Fetches the result of a cloud download-URL request for one book row and turns it into a
 * download. A non-empty URL is combined with the row's existing download model, or fallback values
 * when the row has none, and handed to DownloadBookManager. The row's button status is then set to
 * 4 for a first download or 3 for a retry, and the fragment's list is redrawn. When the manager
 * reports success for a row that had no model or a zero download id, the new download info is
 * dispatched, the stored model is reloaded into the row, and a BookFileDeletedEvent is posted.
 */
package com.weltetia.app.reader.bookshelf.mybooks;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.downloader.core.DownloadBookManager;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.CloudDownloadUrlEvent;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.request.bookshelf.UpdateBookDownloadInfoEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Created by ImportBookFragment.downloadBook, which passes the fragment as both the fragment and
 * the lifecycle owner.
 */
class DownloadUrlCallback extends CloudDownloadUrlEvent.FetchDownloadUrlCallback {
    final ImportBookFragment fragment;
    final MyBooksEntity.DataBean.ItemsBean bean;
    /**
     * When true, the row's file path is kept as it was and the button status becomes 3 instead of
     * 4.
     */
    final boolean retry;

    DownloadUrlCallback(ImportBookFragment fragment, LifecycleOwner lifecycleOwner, MyBooksEntity.DataBean.ItemsBean bean, boolean retry){
        // The lifecycle owner goes to the base callback; the fragment is kept separately so its
        // adapter can be redrawn.
        super(lifecycleOwner);
        this.fragment = fragment;
        this.bean = bean;
        this.retry = retry;
    }

    @Override
    public void onSuccess(String downloadUrl) {
        // Without a model, the download starts with id -1, an empty save path and state -10.
        JDTheWholeBookStoreModel model = bean.getDownloadModel();
        int downloadId = null != model ? model.getDownloadId() : -1;
        String targetFilePath = null != model ? model.getFileDownloadSavePath() : "";
        int downloadState = null != model ? model.getFileDownloadState() : -10;
        if (!TextUtils.isEmpty(downloadUrl)) {
            OnDownloadParametersImpl onDownloadParameters = new OnDownloadParametersImpl(fragment.getContext(), downloadId, bean.getDocumentId(),
                    bean.getFileFormat(), UserManager.getInstance().getPin(), downloadState, downloadUrl,
                    targetFilePath, 830);
            DownloadBookManager.getImpl().downloadBusinessManager(onDownloadParameters, new IHttpResponseListener() {

                @Override
                public void requestDownloadFailed(IOnDownloadResponseParameters response) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "下载失败，请稍后再试！");
                }

                @Override
                public void requestDownloadSuccessed(IOnDownloadResponseParameters response) {
                    // This test uses the model captured before the download started, so only rows
                    // that had no usable download id record the new download info.
                    if (model == null || model.getDownloadId() == 0) {
                        // This long id from the response shadows the outer int downloadId, and it
                        // is used for the stored-model lookup below.
                        long downloadId = response.getDownloadId();
                        UpdateBookDownloadInfoEvent updateBookDownloadInfoEvent = new UpdateBookDownloadInfoEvent(
                                response.getDownloadBookId(),
                                response.getDownloadEbookSavePath(),
                                response.getDownloadBookDownloadUrl(),
                                response.getDownloadBookRandom(),
                                response.getDownloadBookKey(),
                                DrmTools.getDrmKey(),
                                response.getDownloadId(),
                                response.getDownloadMode() == 0,
                                response.getDownloadMode(),
                                response.getServerDownloadTimestamp(),
                                response.getDownloadEbookType()
                                );
                        RequestDispatcher.dispatch(updateBookDownloadInfoEvent);

                        JDTheWholeBookStoreData wholeBookStoreData = JDTheWholeBookStoreData.getImpl(BaseApplication.getJDApplication());
                        JDTheWholeBookStoreModel model = wholeBookStoreData.getJDTheWholeBookStoreModelByDownloadTaskId(downloadId);
                        // The row keeps its old model if the store has none for this task id.
                        if(model != null){
                            bean.setDownloadModel(model);
                        }
                        if (!retry)
                            bean.setFilePath(response.getDownloadEbookSavePath());
                        BookFileDeletedEvent bookFileDeletedEvent2 = new BookFileDeletedEvent();
                        EventBus.getDefault().post(bookFileDeletedEvent2);
                    }
                }
            });

            // The status is set as soon as the download is handed off, before any progress
            // callback arrives.
            if (!retry)
                bean.setButtonStatus(4);
            else
                bean.setButtonStatus(3);
            fragment.adapter.notifyDataSetChanged();
        } else
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "下载地址为空，下载失败！");
    }

    /**
     * A failed URL fetch leaves the row unchanged and shows no message.
     */
    @Override
    public void onFail(int errorCode, String errorMessage) {

    }
}
