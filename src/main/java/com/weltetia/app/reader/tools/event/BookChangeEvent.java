package com.weltetia.app.reader.tools.event;

import java.util.List;

/**
 * Chapters of a book were bought. A silent change (an automatic purchase) does not move the reader to the chapter.
 */
public class BookChangeEvent {
    private long ebookId;
    private String chapterId;
    private List<String> chapterIds;
    private boolean silent;

    public BookChangeEvent(long ebookId, String chapterId, List<String> chapterIds, boolean silent) {
        this.ebookId = ebookId;
        this.chapterId = chapterId;
        this.chapterIds = chapterIds;
        this.silent = silent;
    }

    public long getEbookId() {
        return ebookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public List<String> getChapterIds() {
        return chapterIds;
    }

    public boolean isSilent() {
        return silent;
    }

    public long getBookId() {
        return ebookId;
    }

    public long getBookServerId() {
        return ebookId;
    }

    public boolean shouldJump() {
        return !silent;
    }

    /**
     * Posted only after the purchase succeeded.
     */
    public boolean isSuccess() {
        return true;
    }

    /**
     * The catalog is fetched again, since the bought chapters changed.
     */
    public boolean isForceUpdate() {
        return true;
    }
}
