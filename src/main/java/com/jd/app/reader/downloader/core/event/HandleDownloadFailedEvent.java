/*
 * Router request that carries a list of failed-download records. The list is kept by reference
 * from the constructor and returned unchanged by getList, so both sides share the same list.
 */
package com.jd.app.reader.downloader.core.event;

import com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord.JDDownloadFailedRecordModel;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * <p> 下载失败的登记信息
 */
public class HandleDownloadFailedEvent extends DataRequest{
    public static final String TAG = "/ebookDownload/handleDownloadFailedEvent";
    private List<JDDownloadFailedRecordModel> list;

    public HandleDownloadFailedEvent(List<JDDownloadFailedRecordModel> list) {
        this.list = list;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public List<JDDownloadFailedRecordModel> getList() {
        return list;
    }
}
