package com.jd.read.engine.reader.chapter;

import android.text.TextUtils;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a book's chapter list and says which chapters are on the device; subclasses load the
 * missing ones (CachedChapterLoader, NetChapterLoader, NetNovelReader) or have them all
 * (OfflineNovelReader).
 */
public abstract class ChapterLoader {

    /** Told when a chapter load finishes: the ids (file paths for local books) that are now on the device. */
    public interface ChapterLoadListener {
        void onLoaded(String[] paths);

        void onFailed(int code, String error);
    }

    protected EngineReaderActivity activity;
    protected String bookId;
    protected String bookPath;
    protected String bookDir;
    protected final List<ChapterInfo> chapters = new ArrayList<>();
    private boolean downloading;

    ChapterLoader(EngineReaderActivity activity, String bookId, String bookPath, String bookDir) {
        this.activity = activity;
        this.bookId = bookId;
        this.bookPath = bookPath;
        this.bookDir = bookDir;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public boolean isAutoDownload() {
        return false;
    }

    /** Whether chapters of this book come from the network (false: they are all on the device). */
    public boolean needsDownload() {
        return false;
    }

    public boolean needsDownload(int sectionIndex) {
        return false;
    }

    public boolean isChapterReady(int sectionIndex) {
        return hasChapterAt(sectionIndex);
    }

    public boolean isChapterCached(int sectionIndex) {
        return isChapterReady(sectionIndex);
    }

    public boolean isChapterDownloaded(int sectionIndex) {
        ChapterInfo chapter = getChapter(sectionIndex);
        return chapter != null && chapter.isExists();
    }

    public boolean needsLoading(int sectionIndex) {
        return !isChapterCached(sectionIndex);
    }

    public boolean hasChapterAt(int sectionIndex) {
        return getChapter(sectionIndex) != null;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** Brings the chapter onto the device and tells the listener the ids now there. */
    public abstract void loadChapter(String chapterId, boolean forceRefresh, ChapterLoadListener listener);

    public synchronized void setChapters(List<? extends ChapterInfo> chapters) {
        this.chapters.clear();
        if (chapters != null) {
            this.chapters.addAll(chapters);
        }
    }

    /** The table of contents built from the engine's catalogue. */
    public void setCatalog(List<? extends ChapterInfo> catalog) {
        setChapters(catalog);
    }

    /** The pages of the chapter the reader shows, as laid out now. */
    public int getShownPageCount() {
        return activity.getReaderController().getPageCount();
    }

    public synchronized List<ChapterInfo> getChapters() {
        return new ArrayList<>(chapters);
    }

    public List<ChapterInfo> getChapterInfos() {
        return getChapters();
    }

    public synchronized int getChapterCount() {
        return chapters.size();
    }

    public synchronized ChapterInfo getChapter(int index) {
        if (index < 0 || index >= chapters.size()) {
            return null;
        }
        return chapters.get(index);
    }

    public ChapterInfo getChapterAt(int index) {
        return getChapter(index);
    }

    public ChapterInfo getChapter(String chapterId) {
        return getChapterById(chapterId);
    }

    public synchronized ChapterInfo getChapterById(String chapterId) {
        for (ChapterInfo chapter : chapters) {
            if (TextUtils.equals(chapterId, chapter.getChapterId())) {
                return chapter;
            }
        }
        return null;
    }

    public ChapterInfo findChapter(String chapterId) {
        return getChapterById(chapterId);
    }

    /** The first index of the chapter with this id, or -1. */
    public int getChapterIndex(String chapterId) {
        List<Integer> indices = findIndices(chapterId);
        return indices == null || indices.isEmpty() ? -1 : indices.get(0);
    }

    /** Every index whose chapter has this id (one chapter file can hold several entries). */
    public synchronized List<Integer> findIndices(String chapterId) {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            if (TextUtils.equals(chapterId, chapters.get(i).getChapterId())) {
                result.add(i);
            }
        }
        return result;
    }

    public List<Integer> getIndexesFor(String path) {
        return findIndices(path);
    }
}
