/*
 * Starts a per-chapter download of an ebook from the download parameters carried by the event. It
 * first requests the book's download info through an EbookDownloadInfoGetEvent. Inside that
 * request's success callback it picks a download mode and hands the chapter list to
 * DownloadBookChapterDivisionsManage. The caller's callback therefore gets its success or failure
 * only after the info request has answered, not when doAction returns.
 */
package com.jd.app.reader.downloader.core.action;

import com.jd.app.reader.downloader.core.DownloadBookChapterDivisionsManage;
import com.jd.app.reader.downloader.core.entity.EbookDownloadInfoGetResultEntity;
import com.jd.app.reader.downloader.core.event.ChapterDivisionsDownloadForNoTryEvent;
import com.jd.app.reader.downloader.core.event.EbookDownloadInfoGetEvent;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;

public class ChapterDivisionsDownloadForNoTryAction extends BaseDataAction<ChapterDivisionsDownloadForNoTryEvent> {
    @Override
    public void doAction(final ChapterDivisionsDownloadForNoTryEvent event) {
        final OnDownloadParametersImpl onDownloadParameters = event.getOnDownloadParameters();
        // A missing parameter object or a non-positive book id fails at once with code -1, before
        // any request is sent.
        if (null == onDownloadParameters || onDownloadParameters.getDownloadEBookId() <= 0) {
            onRouterFail(event.getCallBack(), -1, "下载参数为空");
            return;
        }
        //分章下载使用的接口
        EbookDownloadInfoGetEvent ebookDownloadInfoGetEvent = new EbookDownloadInfoGetEvent();
        ebookDownloadInfoGetEvent.setEbookId(onDownloadParameters.getDownloadEBookId());
        ebookDownloadInfoGetEvent.setHardwareUuid(DrmTools.getHardwareUuid());
        // The has-cert flag is always sent as 0 for this request.
        ebookDownloadInfoGetEvent.setHasCert(0);
        ebookDownloadInfoGetEvent.setCallBack(new EbookDownloadInfoGetEvent.CallBack(app) {
            @Override
            public void onSuccess(EbookDownloadInfoGetResultEntity.DataBean dataBeans) {
                if (dataBeans == null) {
                    onRouterFail(event.getCallBack(), -1, "下载失败");
                } else {
                    int downloadModel;
                    // A mode of -1 in the parameters defers to the mode the server returned; any
                    // other value overrides the server's choice.
                    if (onDownloadParameters.getDownloadMode() == -1){
                        downloadModel = dataBeans.getDownloadMode();
                    }else {
                        downloadModel = onDownloadParameters.getDownloadMode();
                    }
                    onDownloadParameters.setEbookDownloadMode(downloadModel);
                    // Only mode 1 with a non-empty chapter version list starts a download. Other
                    // modes, and mode 1 with no chapters, still fall through to the success report
                    // below without downloading anything.
                    if (downloadModel == 1) {
                        //分章
                        if (dataBeans.getChapterVersionInfo() != null && dataBeans.getChapterVersionInfo().size() > 0) {
                            onDownloadParameters.setEbookDownloadMode(1);
                            DownloadBookChapterDivisionsManage.getImpl().todoDownload(onDownloadParameters, dataBeans, event.getOnDownloadParameters().getDownloadEBookId(), event.getChapterId());
                        }

                    }
                    onRouterSuccess(event.getCallBack(), true);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                onRouterFail(event.getCallBack(), errorCode, msg);
            }
        });
        // The request is dispatched only after its callback is set, since that callback is the
        // only path back to the caller.
        RequestDispatcher.dispatch(ebookDownloadInfoGetEvent);
    }
}
