package com.weltetia.app.reader.bookdetail.entity;

/**
 * One chapter of a web-fiction volume.
 */
public class BookDetailWebFictionChapterEntity {
    private long chapterId;
    private String chapterName;
    private int wordCount;
    private boolean free;

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isFree() {
        return free;
    }
}
