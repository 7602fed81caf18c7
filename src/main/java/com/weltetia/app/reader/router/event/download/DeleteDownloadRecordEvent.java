/*
 * Holds a record id for a DataRequest tagged
 * "/ebookDownload/DeleteDownloadRecordForChapterDivisionsEvent"; recordId is a primitive long that
 * starts at 0.
 */
package com.weltetia.app.reader.router.event.download;

import com.weltetia.app.reader.router.data.DataRequest;

public class DeleteDownloadRecordEvent extends DataRequest {

    private long recordId;

    public long getRecordId() {
        return recordId;
    }

    @Override
    public String getTag() {
        return "/ebookDownload/DeleteDownloadRecordForChapterDivisionsEvent";
    }
}
