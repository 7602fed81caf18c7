/*
 * Carries the data for saving one bookmark as an immutable request, with a nested abstract
 * callback whose result type is Long. Three constructors fill different subsets of the fields.
 * Whatever a constructor leaves unset keeps Java's default of 0, 0f or null, so a getter cannot
 * tell an unset index from index 0. Two constructors cap the stored excerpt at 200 characters, and
 * the second stores no content at all.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class SaveBookMarkEvent extends DataRequest {
    private long ebookId;
    private int offset;
    private int position;
    private String chapterName;
    private String chapterId;
    private String content;
    private int pageIndex;
    private long createTime;
    private String remark;
    private float progress;
    private int paragraphIndex;
    private int chapterIndex;

    public float getProgress() {
        return progress;
    }

    public long getEbookId() {
        return ebookId;
    }

    public int getPosition() {
        return position;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getRemark() {
        return remark;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getOffset() {
        return offset;
    }

    public SaveBookMarkEvent(long ebookId, int offset, int position, String chapterName, int pageIndex, String content, float progress) {
        this.ebookId = ebookId;
        this.offset = offset;
        this.position = position;
        this.chapterName = chapterName;
        this.pageIndex = pageIndex;
        // Keeps only the first 200 characters of the excerpt, and stores null or a shorter string
        // as given. For example, a 350-character paragraph is stored as characters 0 to 199.
        if (content != null && content.length() > 200) {
            this.content = content.substring(0, 200);
        } else {
            this.content = content;
        }
        this.progress = progress;
    }

    /**
     * Records chapterId and createTime instead of pageIndex and content, so content, remark and
     * both paragraph and chapter indexes stay null or 0.
     */
    public SaveBookMarkEvent(long ebookId, int offset, int position, String chapterName, String chapterId, long createTime, float progress) {
        this.ebookId = ebookId;
        this.offset = offset;
        this.position = position;
        this.chapterName = chapterName;
        this.chapterId = chapterId;
        this.createTime = createTime;
        this.progress = progress;
    }

    public SaveBookMarkEvent(long ebookId, int offset, int position, String chapterName, String chapterId, int chapterIndex, int paragraphIndex, String content, float progress, String remark) {
        this.ebookId = ebookId;
        this.offset = offset;
        this.position = position;
        this.chapterName = chapterName;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.paragraphIndex = paragraphIndex;
        // Same 200-character cap on the excerpt as the first constructor.
        if (content != null && content.length() > 200) {
            this.content = content.substring(0, 200);
        } else {
            this.content = content;
        }
        this.progress = progress;
        this.remark = remark;
    }

    @Override
    public String getTag() {
        // The same fixed route string is returned whichever constructor built the instance.
        return "/main/SaveBookMark";
    }

    /**
     * Subclasses supply the handling of the Long result, and the LifecycleOwner is handed up to
     * BaseRouterCallback.
     */
    public static abstract class SaveBookMarkRequest extends BaseRouterCallback<Long> {
        public SaveBookMarkRequest(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
