/*
 * On a FixErrorDownloadStatusEvent, runs two repair passes in FixErrorDownloadStatus with the
 * application context, status first and then file status, and never calls the event callback.
 */
package com.weltetia.app.reader.main.action;

import com.jd.app.reader.downloader.core.FixErrorDownloadStatus;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.book.FixErrorDownloadStatusEvent;

public class FixErrorDownloadStatusAction extends BaseDataAction<FixErrorDownloadStatusEvent> {
    @Override
    public void doAction(FixErrorDownloadStatusEvent event) {
        FixErrorDownloadStatus.todoFixErrorDownloadStatus(app);
        FixErrorDownloadStatus.todoFixFileErrorDownloadStatus(app);
    }
}
