/*
 * Starts downloads for a given list of stored chapter-division records and reports success right
 * after handing them to DownloadBookChapterDivisionsManage.
 */
package com.jd.app.reader.downloader.core.action;

import com.jd.app.reader.downloader.core.DownloadBookChapterDivisionsManage;
import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModel;
import com.jd.app.reader.downloader.core.event.ChapterDivisionsDownloadForPartEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.util.List;

public class ChapterDivisionsDownloadForPartAction extends BaseDataAction<ChapterDivisionsDownloadForPartEvent> {

    @Override
    public void doAction(ChapterDivisionsDownloadForPartEvent event) {
        List<JDChapterDivisionsBookStoreModel> list = event.getList();
        // A null or empty list fails with code -1 instead of reaching the manager.
        if (null == list || list.size() == 0) {
            onRouterFail(event.getCallBack(), -1, "下载失败");
            return;
        }

        DownloadBookChapterDivisionsManage.getImpl().todoDownload(list);

        // Success here means the list was handed over; it is sent without waiting for any download
        // to finish.
        onRouterSuccess(event.getCallBack(), true);
    }
}
