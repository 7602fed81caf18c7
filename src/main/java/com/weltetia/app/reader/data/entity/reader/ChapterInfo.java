package com.weltetia.app.reader.data.entity.reader;

/**
 * One entry of a book's catalogue as the reader sees it: its id and title, its place in the book
 * (index and nesting level), the page the chapter starts on, its size in the book file, and
 * whether its content is on the device.
 */
public class ChapterInfo {
    protected String chapterId;
    protected String title;
    protected int index;
    protected int level;
    protected int pageNum;
    protected int size;
    protected boolean exists;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}
