/*
 * Data holder for one volume of an e-book. It carries the volume's identifiers, name, description
 * and word count, plus the chapter entities that belong to it, all kept in private fields behind
 * plain getters and setters. Nothing is checked or copied on the way in or out.
 */
package com.weltetia.app.reader.bookdetail.entity;

import java.util.List;

public class BookDetailWebFictionVolumeEntity {
    /**
     * 电子书编号
     */
    private int ebookId;

    /**
     * 分卷编号
     */
    private long volumeId;

    /**
     * 分卷简要描述
     */
    private String volumeDesc;

    /**
     * 章节总字数
     */
    private int wordCount;

    /**
     * 分卷名称
     */
    private String volumeName;

    /**
     * 章节列表
     */
    private List<BookDetailWebFictionChapterEntity> chapterList;

    public int getEbookId() {
        return ebookId;
    }

    public void setEbookId(int ebookId) {
        this.ebookId = ebookId;
    }

    /**
     * The volume id is a long, while the e-book id is an int, so values are not interchangeable
     * without a cast.
     */
    public long getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(long volumeId) {
        this.volumeId = volumeId;
    }

    public String getVolumeDesc() {
        return volumeDesc;
    }

    public void setVolumeDesc(String volumeDesc) {
        this.volumeDesc = volumeDesc;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    /**
     * Returns the same list reference that was passed to setChapterList, or null if it was never
     * set.
     */
    public List<BookDetailWebFictionChapterEntity> getChapterList() {
        return chapterList;
    }

    public void setChapterList(
            List<BookDetailWebFictionChapterEntity> chapterList) {
        this.chapterList = chapterList;
    }


}
