package com.weltetia.app.reader.data.entity.audio;

/**
 * One chapter (episode) of an audio book: its id and name, its length in seconds, when it was
 * added, whether it is free to try or bought, its place in the book, the address it plays from,
 * whether the book is limit-free, and whether its file is on the device.
 */
public class AudioChapterInfo {
    private String chapterId;
    private String chapterName;
    private int chapterIndex;
    private long length;
    private String created;
    private boolean isTry;
    private boolean isBuy;
    private String url;
    private boolean limitFree;
    private transient boolean exists;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLimitFree() {
        return limitFree;
    }

    public void setLimitFree(boolean limitFree) {
        this.limitFree = limitFree;
    }

    public long getLength() {
        return length;
    }

    public String getCreated() {
        return created;
    }

    public boolean isTry() {
        return isTry;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}
