package com.weltetia.app.reader.data.entity.reader;

import android.text.TextUtils;

import com.weltetia.app.reader.tools.util.BookUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A catalogue entry of a serial (net novel) book: a volume (type 0) or a chapter (type 1), whether
 * the user bought it or it is free, its trial type and price, and which kind of content the
 * device holds for it (CONTENT_*). The catalogues last read are kept in memory by book id.
 */
public class NetNovelChapter extends ChapterInfo {
    /** The chapter's text. */
    public static final int CONTENT_NORMAL = 0;
    /** The chapter's text, readable only during the limit-free window. */
    public static final int CONTENT_LIMIT = 1;
    /** A page asking to buy the chapter. */
    public static final int CONTENT_BUY = 2;
    /** A page saying the chapter could not be had. */
    public static final int CONTENT_FAIL = 3;

    public static final int TYPE_VOLUME = 0;
    public static final int TYPE_CHAPTER = 1;

    private static final Map<String, List<NetNovelChapter>> cacheLists = new HashMap<>();

    private int type = TYPE_CHAPTER;
    private boolean buy;
    private boolean feel;
    private int tryType;
    private int amount;
    private int contentType = CONTENT_NORMAL;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    /** Free for every reader. */
    public boolean isFeel() {
        return feel;
    }

    public void setFeel(boolean feel) {
        this.feel = feel;
    }

    public int getTryType() {
        return tryType;
    }

    public void setTryType(int tryType) {
        this.tryType = tryType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Takes the catalogue fields of the given entry (and, from another NetNovelChapter, its sale
     * fields too) and returns this chapter.
     */
    public NetNovelChapter copy(ChapterInfo info) {
        if (info == null) {
            return this;
        }
        chapterId = info.chapterId;
        title = info.title;
        index = info.index;
        level = info.level;
        pageNum = info.pageNum;
        size = info.size;
        exists = info.exists;
        if (info instanceof NetNovelChapter) {
            NetNovelChapter other = (NetNovelChapter) info;
            type = other.type;
            buy = other.buy;
            feel = other.feel;
            tryType = other.tryType;
            amount = other.amount;
            contentType = other.contentType;
        }
        return this;
    }

    public static List<NetNovelChapter> getCacheList(String bookId) {
        synchronized (cacheLists) {
            return cacheLists.get(bookId);
        }
    }

    public static void putCacheList(String bookId, List<NetNovelChapter> chapters) {
        synchronized (cacheLists) {
            if (chapters == null) {
                cacheLists.remove(bookId);
            } else {
                cacheLists.put(bookId, chapters);
            }
        }
    }

    /**
     * The catalogue in reading order, numbered from 0. In a book with volumes, a volume that has a
     * description comes first as an entry of its own (type 0) and its chapters follow one level
     * deeper. Null when the answer holds no data.
     */
    public static List<NetNovelChapter> jsonDataToChapterList(ChapterJsonBean bean) {
        if (bean == null || bean.getData() == null) {
            return null;
        }
        ChapterJsonBean.DataBean data = bean.getData();
        List<NetNovelChapter> chapters = new ArrayList<>();
        if (data.isHas_volume() && data.getVolume_list() != null) {
            for (ChapterJsonBean.VolumeBean volume : data.getVolume_list()) {
                String desc = volume.getVolume_desc();
                int level = 0;
                if (!TextUtils.isEmpty(desc) && !"null".equalsIgnoreCase(desc)) {
                    NetNovelChapter entry = new NetNovelChapter();
                    entry.chapterId = String.valueOf(volume.getVolume_id());
                    entry.title = volume.getVolume_name();
                    entry.type = TYPE_VOLUME;
                    entry.feel = true;
                    entry.index = chapters.size();
                    chapters.add(entry);
                    level = 1;
                }
                addChapters(chapters, volume.getChapter_list(), level);
            }
        } else {
            addChapters(chapters, data.getChapter_list(), 0);
        }
        return chapters;
    }

    private static void addChapters(List<NetNovelChapter> chapters, List<ChapterJsonBean.ChapterBean> list, int level) {
        if (list == null) {
            return;
        }
        for (ChapterJsonBean.ChapterBean bean : list) {
            NetNovelChapter chapter = new NetNovelChapter();
            chapter.chapterId = String.valueOf(bean.getChapter_id());
            chapter.title = bean.getChapter_name();
            chapter.buy = bean.isBuy();
            chapter.feel = bean.isFree();
            chapter.tryType = bean.getTry_type();
            chapter.amount = BookUtils.parseAmount(bean.getJd_price());
            chapter.level = level;
            chapter.index = chapters.size();
            chapters.add(chapter);
        }
    }
}
