package com.weltetia.app.reader.router.event.logs;

import com.weltetia.app.reader.data.entity.LogsUploadEntity;
import com.weltetia.app.reader.router.data.RequestDispatcher;

/**
 * Hands each entry of a usage log to LogsUploadAction as a ProductClickLog, which queues and
 * uploads it with the other logs.
 */
public final class LogsUploader {

    private LogsUploader() {
    }

    public static void upload(LogsUploadEntity entity) {
        if (entity == null || entity.getContent() == null) {
            return;
        }
        for (LogsUploadEntity.ContentBean content : entity.getContent()) {
            ProductClickLog log = new ProductClickLog();
            log.setLogType(entity.getLog_type());
            log.setTime(entity.getTm());
            log.setAuto(entity.getAuto());
            log.setFrom(entity.getFrom());
            log.setClickType(content.getClick_type());
            log.setResId(content.getRes_id());
            log.setResType(content.getRes_type());
            log.setResName(content.getRes_name());
            log.setModId(content.getMod_id());
            log.setModType(content.getMod_type());
            log.setModName(content.getMod_name());
            log.setJumpType(content.getJump_type());
            log.setJumpParam(content.getJump_params());
            RequestDispatcher.dispatch(log);
        }
    }
}
