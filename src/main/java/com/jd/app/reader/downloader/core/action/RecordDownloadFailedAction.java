/*
 * Stores a failed download as a record for the current user. Once the same chapter, book and mode
 * have failed more than once, it dispatches a HandleDownloadFailedEvent with every matching
 * record. The transfer entity's tag encodes mode, chapter and book, while its URL and file path
 * are copied as they are.
 */
package com.jd.app.reader.downloader.core.action;

import com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord.JDDownloadFailedRecordModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDDownloadFailedRecordData;
import com.jd.app.reader.downloader.core.entity.RecordDownloadFaildedTransferEntity;
import com.jd.app.reader.downloader.core.event.HandleDownloadFailedEvent;
import com.jd.app.reader.downloader.core.event.RecordDownloadFailedEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.DateUtils;

import java.util.Date;
import java.util.List;

public class RecordDownloadFailedAction extends BaseDataAction<RecordDownloadFailedEvent> {
    @Override
    public void doAction(RecordDownloadFailedEvent event) {
        RecordDownloadFaildedTransferEntity failedTransferEntity = event.getRecordDownloadFaildedTransferEntity();

        if (failedTransferEntity == null || failedTransferEntity.getTag() == null || StringUtil.isEmpty(failedTransferEntity.getTag().toString())) {
            return;
        }

        String tagStr = failedTransferEntity.getTag().toString();
        // A tag without a comma cannot hold the three fields, so nothing is recorded.
        if (!tagStr.contains(",")) {
            return;
        }

        String tags[] = null;

        //中间参数
        String chapterId = null;
        int downloadMode = -1;
        int ebookId = -1;
        try {
            tags = tagStr.split(",");

            // The tag is read as "mode,chapterId,ebookId", so "1,abc,42" gives mode 1, chapter
            // "abc" and book 42. A tag that splits into any other count keeps the defaults of null
            // and -1.
            if (tags != null && tags.length == 3) {
                downloadMode = Integer.parseInt(tags[0]);
                ebookId = Integer.parseInt(tags[2]);
                chapterId = tags[1];
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        JDDownloadFailedRecordModel jdDownloadFailedRecordModel = new JDDownloadFailedRecordModel();
        jdDownloadFailedRecordModel.setChapterId(chapterId);

        jdDownloadFailedRecordModel.setEbookId(ebookId);//电子书id
        jdDownloadFailedRecordModel.setFileDownloadMode(downloadMode);//记录下载方式
        jdDownloadFailedRecordModel.setFileDownloadUrl(failedTransferEntity.getUrl());//下载地址
        jdDownloadFailedRecordModel.setFilePath(failedTransferEntity.getFilePath());//文件存储地址
        jdDownloadFailedRecordModel.setUserId(UserManager.getInstance().getPin());//记录用户
        jdDownloadFailedRecordModel.setCreated(DateUtils.formatDateTime(new Date(System.currentTimeMillis())));//记录时间

        try {
            // An insert failure is only printed, so the failed-list lookup below still runs.
            JDDownloadFailedRecordData.getImpl(app).insertData(jdDownloadFailedRecordModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<JDDownloadFailedRecordModel> downloadFailedList = JDDownloadFailedRecordData.getImpl(app).getDownloadFailedList(chapterId, ebookId, downloadMode, UserManager.getInstance().getPin());

        // Only a count above one triggers handling, which matches the minimum of two records that
        // HandleDownloadFailedAction checks for.
        if (downloadFailedList != null && downloadFailedList.size() > 1) {
            RequestDispatcher.dispatch(new HandleDownloadFailedEvent(downloadFailedList));
        }

    }
}
