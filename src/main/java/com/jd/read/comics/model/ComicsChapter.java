package com.jd.read.comics.model;

/**
 * One chapter of a comic: its id, title and place, how many pages it has and the page of the whole
 * comic it starts on, its size and cover, whether it is a free trial, bought or open to members
 * (any of them lets it be read), and whether its page list is on the device.
 */
public class ComicsChapter {
    private String chapterId;
    private String title;
    private int index;
    private int pageCount;
    private int pageNum;
    private long fileSize;
    private String coverUrl;
    private boolean tryRead;
    private boolean payCompleted;
    private boolean vipRead;
    private transient boolean exists;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /** The page of the whole comic this chapter starts on. */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isTryRead() {
        return tryRead;
    }

    public void setTryRead(boolean tryRead) {
        this.tryRead = tryRead;
    }

    public boolean isPayCompleted() {
        return payCompleted;
    }

    public void setPayCompleted(boolean payCompleted) {
        this.payCompleted = payCompleted;
    }

    public boolean isVipRead() {
        return vipRead;
    }

    public void setVipRead(boolean vipRead) {
        this.vipRead = vipRead;
    }

    public boolean isCanRead() {
        return tryRead || payCompleted || vipRead;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}
