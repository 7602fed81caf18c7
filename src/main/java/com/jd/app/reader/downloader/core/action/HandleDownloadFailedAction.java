/*
 * Restarts a whole-book download after repeated failures. It takes the first failed record,
 * resolves a replacement download URL and gets a download task id for that URL and file path. Only
 * then does it clear the book's download history, store the new id and URL in the book table, and
 * post a RestartDownloadEvent on EventBus as the last step.
 */
package com.jd.app.reader.downloader.core.action;

import com.jd.app.reader.downloader.core.FileDownloadManagerUtils;
import com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord.JDDownloadFailedRecordModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.domainhijack.DownloadBookFailedManage;
import com.jd.app.reader.downloader.core.event.HandleDownloadFailedEvent;
import com.jd.app.reader.downloader.core.interfImpl.DownloadManager;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.event.RestartDownloadEvent;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HandleDownloadFailedAction extends BaseDataAction<HandleDownloadFailedEvent> {
    @Override
    public void doAction(HandleDownloadFailedEvent event) {
        List<JDDownloadFailedRecordModel> list = event.getList();

        // At least two failure records are required. RecordDownloadFailedAction dispatches this
        // event only when more than one matching record is stored, so a single failure never
        // triggers a restart.
        if (list == null || list.size() < 2)
            return;
        JDDownloadFailedRecordModel dbModel = list.get(0);

        String realProperDownloadUrl = DownloadBookFailedManage.getImpl().getProperDownloadUrl(dbModel.getFileDownloadUrl());

        //下载请求ID
        int downloadId = DownloadManager.getImpl().getDownloadTaskId(realProperDownloadUrl, dbModel.getFilePath());
        // A task id of 0 or an empty resolved URL ends handling before any history is deleted or
        // any record is updated.
        if (downloadId == 0 || StringUtil.isEmpty(realProperDownloadUrl))
            return;

        //删除下载历史记录
        FileDownloadManagerUtils.getImpl().deleteTheWholeBookDownloadHistory(dbModel.getEbookId(), UserManager.getInstance().getPin(), false, true);

        //更新数据库中的新下载id和正确下载地址
        JDTheWholeBookStoreData.getImpl(app).updateDownloadIdAndUrl(downloadId, realProperDownloadUrl, dbModel.getEbookId());

        //开始执行下载工作
        EventBus.getDefault().post(new RestartDownloadEvent(downloadId, realProperDownloadUrl, dbModel.getEbookId()));
    }
}
