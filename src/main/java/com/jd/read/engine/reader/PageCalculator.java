package com.jd.read.engine.reader;

import com.jd.read.engine.entity.ChapterPercent;
import com.jd.read.engine.reader.chapter.ChapterLoader;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;

import java.util.List;

/**
 * Reading progress across the book: chapters weigh by their size (equally when sizes are
 * unknown), the position inside a chapter by page, out of the page count given or else the
 * shown chapter's (from the chapter loader). Once every chapter knows its page count the book is
 * paginated and pages count across the whole book.
 */
public class PageCalculator {

    private final ChapterLoader chapterLoader;
    private int chapterIndex;
    private int pageIndex;
    private int pageCount;

    public PageCalculator(ChapterLoader chapterLoader) {
        this.chapterLoader = chapterLoader;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setPagePosition(int pageIndex, int pageCount) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    public void setPage(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The chapter and the paragraph; only the chapter counts here. */
    public void setPosition(int chapterIndex, int paragraph) {
        this.chapterIndex = chapterIndex;
    }

    public float computeProgress(List<ChapterInfo> chapters) {
        return calculatePercent(chapters);
    }

    private static long weight(ChapterInfo chapter) {
        return chapter.getSize() > 0 ? chapter.getSize() : 1;
    }

    /** 0 at the start of the book, 1 at its last page. */
    public float calculatePercent(List<ChapterInfo> chapters) {
        if (chapters == null || chapters.isEmpty() || chapterIndex < 0) {
            return 0f;
        }
        int index = Math.min(chapterIndex, chapters.size() - 1);
        long total = 0;
        long before = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (i < index) {
                before += weight(chapters.get(i));
            }
            total += weight(chapters.get(i));
        }
        int pages = pageCount > 0 || chapterLoader == null ? pageCount : chapterLoader.getShownPageCount();
        float inChapter = pages > 0 ? (pageIndex + 1f) / pages : 0f;
        return Math.min(1f, (before + weight(chapters.get(index)) * inChapter) / total);
    }

    public boolean isPaginated() {
        List<ChapterInfo> chapters = chapterLoader == null ? null : chapterLoader.getChapters();
        if (chapters == null || chapters.isEmpty()) {
            return false;
        }
        for (ChapterInfo chapter : chapters) {
            if (chapter.getPageNum() <= 0) {
                return false;
            }
        }
        return true;
    }

    /** The 1-based page number across the book. */
    public int getCurrentPageNum(List<ChapterInfo> chapters) {
        int page = 0;
        for (int i = 0; i < chapterIndex && i < chapters.size(); i++) {
            page += chapters.get(i).getPageNum();
        }
        return page + pageIndex + 1;
    }

    public int getTotalPageNum(List<ChapterInfo> chapters) {
        int total = 0;
        for (ChapterInfo chapter : chapters) {
            total += chapter.getPageNum();
        }
        return total;
    }

    /** The chapter a book-wide share points into, and the share of that chapter. */
    public ChapterPercent getChapterPercent(float percent) {
        List<ChapterInfo> chapters = chapterLoader == null ? null : chapterLoader.getChapters();
        if (chapters == null || chapters.isEmpty()) {
            return null;
        }
        long total = 0;
        for (ChapterInfo chapter : chapters) {
            total += weight(chapter);
        }
        float target = Math.max(0f, Math.min(1f, percent)) * total;
        long before = 0;
        for (int i = 0; i < chapters.size(); i++) {
            long w = weight(chapters.get(i));
            if (target < before + w || i == chapters.size() - 1) {
                return new ChapterPercent(i, Math.min(1f, (target - before) / w));
            }
            before += w;
        }
        return null;
    }
}
