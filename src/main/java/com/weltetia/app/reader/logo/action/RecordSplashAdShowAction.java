package com.weltetia.app.reader.logo.action;

import com.weltetia.app.reader.data.database.dao.splash_ad_record.SplashAdRecord;
import com.weltetia.app.reader.data.database.manager.SplashAdRecordSessionHolder;
import com.weltetia.app.reader.logo.request.RecordSplashAdShowEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

/**
 * Keeps one row per show of a splash ad (SplashAdRecord.db): its link id and the time.
 */
public class RecordSplashAdShowAction extends BaseDataAction<RecordSplashAdShowEvent> {

    @Override
    public void doAction(RecordSplashAdShowEvent event) {
        SplashAdRecord record = new SplashAdRecord();
        record.setAdId(event.getLinkId());
        record.setShowTime(System.currentTimeMillis());
        SplashAdRecordSessionHolder.getSplashAdRecordDao(app).insert(record);
    }
}
