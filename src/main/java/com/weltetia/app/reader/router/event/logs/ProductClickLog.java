package com.weltetia.app.reader.router.event.logs;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * One usage log for LogsUploadAction. Action 0 queues the log and uploads when enough are
 * queued, 1 uploads what is queued and on disk, 2 writes the queue to disk, 3 does nothing.
 * Callers name the fields in several ways; each setter below writes the field it stands for.
 */
public class ProductClickLog extends DataRequest {
    private int action;
    private int logType;
    private long time;
    private int auto;
    private int from;
    private long fromId;
    private int clickType;
    private int pos;
    private long resId;
    private int resType;
    private String resName;
    private int jumpType;
    private String jumpParams;
    private String modName;
    private int modId;
    private int modType;
    private long count;
    private String version;
    private int chapterId;
    private String chapterName;
    private int playStatus;

    public ProductClickLog() {
    }

    public ProductClickLog(int action) {
        this.action = action;
    }

    @Override
    public String getTag() {
        return "/bookstore/LogsUploadEvent";
    }

    public int getAction() { return action; }
    public int getLogType() { return logType; }
    public long getTime() { return time; }
    public int getAuto() { return auto; }
    public int getFrom() { return from; }
    public long getFromId() { return fromId; }
    public int getClickType() { return clickType; }
    public int getPos() { return pos; }
    public long getResId() { return resId; }
    public int getResType() { return resType; }
    public String getResName() { return resName; }
    public int getJumpType() { return jumpType; }
    public String getJumpParams() { return jumpParams; }
    public String getModName() { return modName; }
    public int getModId() { return modId; }
    public int getModType() { return modType; }

    public void setLogType(int logType) { this.logType = logType; }
    public void setEventType(int logType) { this.logType = logType; }
    public void setTime(long time) { this.time = time; }
    public void setTimestamp(long time) { this.time = time; }
    public void setClickTime(long time) { this.time = time; }
    public void setCount(long count) { this.count = count; }
    public void setAuto(int auto) { this.auto = auto; }
    public void setFrom(int from) { this.from = from; }
    public void setFromType(int from) { this.from = from; }
    public void setSource(int from) { this.from = from; }
    public void setSourceType(int from) { this.from = from; }
    public void setSourceId(long fromId) { this.fromId = fromId; }
    public void setBizId(long fromId) { this.fromId = fromId; }
    public void setClickType(int clickType) { this.clickType = clickType; }
    public void setCode(int clickType) { this.clickType = clickType; }
    public void setEventCode(int clickType) { this.clickType = clickType; }
    public void setInfoType(int clickType) { this.clickType = clickType; }
    public void setSubType(int clickType) { this.clickType = clickType; }
    public void setPosition(int pos) { this.pos = pos; }
    public void setItemIndex(int pos) { this.pos = pos; }
    public void setResPosition(int pos) { this.pos = pos; }
    public void setPageIndex(int pos) { this.pos = pos; }
    public void setResId(long resId) { this.resId = resId; }
    public void setBookId(long resId) { this.resId = resId; }
    public void setProductId(long resId) { this.resId = resId; }
    public void setResType(int resType) { this.resType = resType; }
    public void setBookType(int resType) { this.resType = resType; }
    public void setState(int resType) { this.resType = resType; }
    public void setResName(String resName) { this.resName = resName; }
    public void setBookName(String resName) { this.resName = resName; }
    public void setProductName(String resName) { this.resName = resName; }
    public void setName(String resName) { this.resName = resName; }
    public void setContent(String resName) { this.resName = resName; }
    public void setJumpType(int jumpType) { this.jumpType = jumpType; }
    public void setJumpParam(String jumpParams) { this.jumpParams = jumpParams; }
    public void setModName(String modName) { this.modName = modName; }
    public void setModId(int modId) { this.modId = modId; }
    public void setModuleId(int modId) { this.modId = modId; }
    public void setPageId(int modId) { this.modId = modId; }
    public void setFromPage(int modId) { this.modId = modId; }
    public void setChannel(int modId) { this.modId = modId; }
    public void setModType(int modType) { this.modType = modType; }
    public void setModuleType(int modType) { this.modType = modType; }
    public void setModule(int modType) { this.modType = modType; }
    public void setFromModule(int modType) { this.modType = modType; }
    public void setPageType(int modType) { this.modType = modType; }
    public void setVersion(String version) { this.version = version; }
    public void setChapterId(int chapterId) { this.chapterId = chapterId; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public void setPlayStatus(int playStatus) { this.playStatus = playStatus; }
}
