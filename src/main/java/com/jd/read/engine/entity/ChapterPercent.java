package com.jd.read.engine.entity;

/**
 * A chapter and the share of it (0 to 1) a book-wide progress value points at.
 */
public class ChapterPercent {
    private final int chapterIndex;
    private final float percent;

    public ChapterPercent(int chapterIndex, float percent) {
        this.chapterIndex = chapterIndex;
        this.percent = percent;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public float getPercent() {
        return percent;
    }
}
