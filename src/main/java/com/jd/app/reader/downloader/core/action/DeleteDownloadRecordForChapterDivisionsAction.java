/*
 * Deletes the chapter-division download record whose id arrives on the event.
 */
package com.jd.app.reader.downloader.core.action;

import com.jd.app.reader.downloader.core.DownloadDBManager;
import com.weltetia.app.reader.router.event.download.DeleteDownloadRecordEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class DeleteDownloadRecordForChapterDivisionsAction extends BaseDataAction<DeleteDownloadRecordEvent> {
    @Override
    public void doAction(DeleteDownloadRecordEvent event) {
        long recordId = event.getRecordId();
        // Ids of zero or below are ignored silently, and no callback is invoked on either path.
        if (recordId <= 0)
            return;
        DownloadDBManager.getImpl().deleteDownloadRecordForChapterDivisions(recordId);
    }
}
