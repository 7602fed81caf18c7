/*
 * Router request that wraps a single RecordDownloadFaildedTransferEntity describing one failed
 * download. The entity is stored in the constructor and handed back unchanged by its getter.
 */
package com.jd.app.reader.downloader.core.event;

import com.jd.app.reader.downloader.core.entity.RecordDownloadFaildedTransferEntity;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * <p>下载失败的登记信息
 */
public class RecordDownloadFailedEvent extends DataRequest{
    public static final String TAG = "/ebookDownload/recordDownloadFailedEvent";
    private RecordDownloadFaildedTransferEntity mRecordDownloadFaildedTransferEntity;

    public RecordDownloadFailedEvent(RecordDownloadFaildedTransferEntity recordDownloadFaildedTransferEntity) {
        this.mRecordDownloadFaildedTransferEntity = recordDownloadFaildedTransferEntity;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public RecordDownloadFaildedTransferEntity getRecordDownloadFaildedTransferEntity() {
        return mRecordDownloadFaildedTransferEntity;
    }
}
