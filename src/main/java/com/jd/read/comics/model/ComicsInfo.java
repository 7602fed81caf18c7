package com.jd.read.comics.model;

import java.util.List;

/**
 * A comic as the reader shows it: its id, name, cover, summary and categories, whether it can be
 * read sideways, how it is sold (whole book or still running by chapters), the catalogue's
 * timestamp, whether the chapters came from the network just now, and its chapters.
 */
public class ComicsInfo {
    private String bookId;
    private String name;
    private String coverUrl;
    private String summary;
    private List<String> sortArray;
    private boolean supportHorizontal;
    private boolean fullBuyType;
    private boolean serial;
    private long timestamp;
    private transient boolean netData;
    private transient List<ComicsChapter> chapterList;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getSortArray() {
        return sortArray;
    }

    public void setSortArray(List<String> sortArray) {
        this.sortArray = sortArray;
    }

    public boolean isSupportHorizontal() {
        return supportHorizontal;
    }

    public void setSupportHorizontal(boolean supportHorizontal) {
        this.supportHorizontal = supportHorizontal;
    }

    public boolean isFullBuyType() {
        return fullBuyType;
    }

    public void setFullBuyType(boolean fullBuyType) {
        this.fullBuyType = fullBuyType;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isNetData() {
        return netData;
    }

    public void setNetData(boolean netData) {
        this.netData = netData;
    }

    public List<ComicsChapter> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ComicsChapter> chapterList) {
        this.chapterList = chapterList;
    }
}
