/*
 * Keeps one comic's chapters in memory and maps them onto a single flat sequence of pages for the
 * reader. setChapters fills the chapter list and an id-to-positions index, and gives each chapter
 * a start page: a readable chapter spans its page count, a locked chapter one page. cachePages
 * stores a chapter's downloaded images and returns their positions in that sequence. getAllImages
 * rebuilds the whole sequence and fills chapters with no stored images with placeholder images.
 * Subclasses supply the info and image requests that feed these methods.
 */
package com.jd.read.comics.cache;

import android.text.TextUtils;

import com.jd.read.comics.model.ComicsChapter;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.model.ComicsInfo;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ComicsChapterCache {
    //漫画信息回调
    public interface InfoCallback {
        void onSuccess(ComicsInfo info);

        void onFailure(int code, String msg);
    }

    //图片请求回调
    public interface ImagesCallback {
        /**
         * 获取图片成功
         *
         * @param data key为章节ID,value表示1章节的所有图片
         */
        void onSuccess(Map<String, List<ComicsImage>> data);

        /**
         * 获取图片失败
         */
        void onFailure(int code, String msg, List<String> failedChapterIds);
    }

    protected CoreActivity activity;

    /**
     * Keyed by chapter id; setChapters does not clear it, so stored images survive a reload of the
     * chapter list.
     */
    private Map<String, List<ComicsImage>> imagesByChapterId;

    private List<ComicsChapter> chapters;

    /**
     * A list of positions per id, because the same id may occur more than once; lookups use only
     * the first position.
     */
    private Map<String, List<Integer>> chapterIndexesById;

    public ComicsChapterCache(CoreActivity activity) {
        this.activity = activity;
        imagesByChapterId = new HashMap<>();
        chapters = new ArrayList<>();
        chapterIndexesById = new HashMap<>();
    }

    /**
     * 获取全部章节的图片列表，未缓存图片的章节以占位图片填充
     *
     * @param mergeLockedTail 为true时，末尾连续的不可读章节只保留一个占位图片
     */
    public synchronized List<ComicsImage> getAllImages(boolean mergeLockedTail) {
        List<ComicsImage> images = new ArrayList<>();
        final int size = chapters.size();
        int end = size;
        if (mergeLockedTail) {
            // Walks back over the trailing run of locked chapters. Example: five chapters with the
            // last two locked gives end 3.
            for (int i = size - 1; i >= 0 && !chapters.get(i).isCanRead(); i--) {
                end = i;
            }
        }
        for (int i = 0; i < end; i++) {
            ComicsChapter chapter = chapters.get(i);
            boolean canRead = chapter.isCanRead();
            // 不可读章节只占一页
            int pageCount = canRead ? chapter.getPageCount() : 1;
            List<ComicsImage> cached = imagesByChapterId.get(chapter.getChapterId());
            // Stored images are used only when their count matches the expected span; otherwise
            // placeholders are built, so a partial image list never shifts later pages.
            if (cached != null && cached.size() == pageCount) {
                images.addAll(cached);
            } else {
                for (int page = 0; page < pageCount; page++) {
                    ComicsImage image = new ComicsImage();
                    image.setCanRead(canRead);
                    image.setChapterId(chapter.getChapterId());
                    image.setChapterIndex(chapter.getIndex());
                    image.setOnePageIndex(page);
                    image.setChapterName(chapter.getTitle());
                    images.add(image);
                }
            }
        }
        // Adds a single locked image for the first chapter of the merged tail. Without merging,
        // end equals size and nothing is added; with an empty list, 0 <= -1 fails and the result
        // is empty.
        if (end <= size - 1) {
            ComicsChapter chapter = chapters.get(end);
            ComicsImage image = new ComicsImage();
            image.setCanRead(false);
            image.setChapterId(chapter.getChapterId());
            image.setChapterIndex(chapter.getIndex());
            image.setOnePageIndex(0);
            image.setChapterName(chapter.getTitle());
            images.add(image);
        }
        return images;
    }

    /**
     * 通过章节ID获取章节
     */
    public ComicsChapter getChapterById(String id) {
        if(TextUtils.isEmpty(id)) return null;
        if (chapters == null || chapterIndexesById == null) return null;

        List<Integer> indexes = getChapterIndexes(id);
        if (CollectionUtil.isCollectionEmpty(indexes)) return null;
        final int index = indexes.get(0);
        // With duplicate ids this returns the chapter at the first recorded position.
        return index > -1 && index < chapters.size() ? chapters.get(index) : null;
    }

    /**
     * 获取章节下页码对应的图片
     *
     * @param chapterId
     */
    public synchronized List<ComicsImage> getChapterImages(String chapterId) {
        return imagesByChapterId.get(chapterId);
    }

    /**
     * 获取当前章节的下一章结点，可以判断是否存在和是否已经下载
     *
     * @param currentId
     */
    public ComicsChapter getNextChapter(String currentId) {
        if(TextUtils.isEmpty(currentId)) return null;
        if (chapters == null || chapterIndexesById == null) return null;
        List<Integer> indexes = getChapterIndexes(currentId);
        if (CollectionUtil.isCollectionEmpty(indexes)) return null;
        // The neighbour is by list position, so with duplicate ids it is taken from the first
        // occurrence.
        final int index = indexes.get(0) + 1;
        return index > -1 && index < chapters.size() ? chapters.get(index) : null;
    }

    /**
     * 获取上一章结点
     *
     * @param currentId
     */
    public ComicsChapter getPreviousChapter(String currentId) {
        if(TextUtils.isEmpty(currentId)) return null;
        if (chapters == null || chapterIndexesById == null) return null;
        List<Integer> indexes = getChapterIndexes(currentId);
        if (CollectionUtil.isCollectionEmpty(indexes)) return null;
        final int index = indexes.get(0) - 1;
        return index > -1 && index < chapters.size() ? chapters.get(index) : null;
    }

    /**
     * 获取章节结点索引位置
     *
     * @param chapterId
     */
    protected List<Integer> getChapterIndexes(String chapterId) {
        return chapterIndexesById.get(chapterId);
    }

    /**
     * 缓存章节对应图片
     *
     * @param chapterId
     * @param imagesData 只缓存对应chapterId的第0页至页码上限
     * @return 如果此前该章节已经缓存过, 则会不缓存
     */
    public synchronized List<Integer> cachePages(String chapterId, List<ComicsImage> imagesData) {
        List<Integer> pageIndexes = new ArrayList<>();
        ComicsChapter chapter = getChapterById(chapterId);
        // Returns an empty list for an unknown id or a chapter already marked as existing, so a
        // second call for the same chapter stores nothing.
        if (chapter == null || chapter.isExists()) return pageIndexes;
        final int pageNum = chapter.getPageNum();
        // Extra images beyond the chapter's page count are dropped.
        final int targetImagesSize = Math.min(chapter.getPageCount(), imagesData.size());
        // The chapter is marked before its images are copied, which is what makes later calls for
        // it return early.
        chapter.setExists(true);
        List<ComicsImage> imagesOfChapter = imagesByChapterId.get(chapterId);
        if (imagesOfChapter == null) {
            imagesOfChapter = new ArrayList<>();
            imagesByChapterId.put(chapterId, imagesOfChapter);
        } else {
            imagesOfChapter.clear();
        }
        for (int i = 0; i < targetImagesSize; i++) {
            ComicsImage image = imagesData.get(i);
            // The passed image objects are changed in place: the chapter id is appended to each
            // URL after a "$".
            image.setImgUrl(image.getImgUrl() + "$" + chapter.getChapterId());
            image.setChapterIndex(chapter.getIndex());
            image.setChapterName(chapter.getTitle());
            imagesOfChapter.add(image);
            // Positions are global page numbers. Example: a chapter starting at page 12 with three
            // images returns 12, 13 and 14.
            pageIndexes.add(pageNum + i);
        }
        return pageIndexes;
    }

    /**
     * 获取未下载的章节号
     *
     * @param currentId 当前章节号
     * @param scanNext  是否向正向扫描
     * @param scanCount 扫描数量
     */
    public synchronized List<String> getUnloadedChapterIds(String currentId, boolean scanNext, int scanCount) {
        if(TextUtils.isEmpty(currentId)) return null;
        if (chapters == null || chapterIndexesById == null) return null;
        List<Integer> indexes = getChapterIndexes(currentId);
        if (CollectionUtil.isCollectionEmpty(indexes)) return null;

        List<String> ids = new ArrayList<>();
        // The scan starts at the current chapter itself. Example: position 5, forward, count 3
        // checks positions 5, 6 and 7; positions out of range still use up the count.
        int index = indexes.get(0);
        for (int i = 0; i < scanCount; i++) {
            if (index > -1 && index < chapters.size()) {
                ComicsChapter chapter = chapters.get(index);
                if (chapter.isCanRead()) {
                    // 跳过已下载的章节，扫描位置照常移动
                    if (!chapter.isExists()) {
                        ids.add(chapter.getChapterId());
                    }
                }
            }

            if (scanNext) {
                index++;
            } else {
                index--;
            }
        }
        return ids;
    }

    /**
     * 通过索引获取第几个章节，优先返回真实的索引章节，如无，再经过逆序后返回
     *
     * @param index
     */
    public synchronized ComicsChapter getChapterByIndex(int index) {
        final int totalSize = chapters.size();
        // Example: with 10 chapters, index 3 first tries position 3. Only if that chapter's own
        // index differs does it try position 6. Index 0 maps to position 9.
        final int reverseIndex = totalSize - 1 - index;

        if (index >= 0 && index < totalSize) {
            ComicsChapter chapter = chapters.get(index);
            if (chapter.getIndex() == index) return chapter;
        }
        if (reverseIndex >= 0 && reverseIndex < totalSize) {
            ComicsChapter chapter = chapters.get(reverseIndex);
            if (chapter.getIndex() == index) return chapter;
        }
        // Returns null when neither position holds a chapter whose own index matches.
        return null;
    }

    /**
     * 获取章节总量
     */
    public synchronized int getChapterCount() {
        return chapters.size();
    }

    /**
     * 获取全部章节
     */
    public synchronized List<ComicsChapter> getChapters() {
        // Returns the backing list itself, so a caller sees later setChapters changes through the
        // same reference.
        return chapters;
    }

    /**
     * 设置所有章节
     *
     * @param chapters
     */
    public synchronized void setChapters(List<? extends ComicsChapter> chapters) {
        // Both structures are cleared first, so a null or empty list leaves the cache without any
        // chapters.
        this.chapters.clear();
        this.chapterIndexesById.clear();

        if (CollectionUtil.isCollectionEmpty(chapters)) return;

        this.chapters.addAll(chapters);

        final int size = this.chapters.size();
        int pageNum = 0;
        for (int i = 0; i < size; i++) {
            ComicsChapter chapter = this.chapters.get(i);
            // Example: a readable 10-page chapter, a locked chapter, then a readable 5-page
            // chapter get start pages 0, 10 and 11.
            chapter.setPageNum(pageNum);
            if (chapter.isCanRead()) {
                pageNum += chapter.getPageCount();
            } else {
                pageNum++;
            }

            final String id = chapter.getChapterId();
            List<Integer> idIndexes = chapterIndexesById.get(id);
            if (idIndexes == null) {
                idIndexes = new ArrayList<>();
                idIndexes.add(i);
                chapterIndexesById.put(id, idIndexes);
            } else {
                idIndexes.add(i);
            }
        }
    }

    /**
     * 将指定章节标记为已付款成功
     *
     * @param chapterIds 传入章节列表为null时不做处理
     */
    public synchronized void markChaptersPaid(List<String> chapterIds) {
        if(chapterIds == null){
            return;
        }

        for (String id : chapterIds) {
            ComicsChapter chapter = getChapterById(id);
            if (chapter == null)
                continue;
            chapter.setPayCompleted(true);
        }

        // 修复page number
        final int size = this.chapters.size();
        int pageNum = 0;
        for (int i = 0; i < size; i++) {
            ComicsChapter chapter = this.chapters.get(i);
            chapter.setPageNum(pageNum);
            if (chapter.isCanRead()) {
                pageNum += chapter.getPageCount();
            } else {
                pageNum++;
            }
        }
    }

    public abstract void requestComicsInfo(String bookId, boolean isLocal, InfoCallback callback);

    public abstract void requestImages(String bookId, List<String> chapterIds, boolean isLocal, ImagesCallback callback);
}
