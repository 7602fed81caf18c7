/*
 * Describes one note to be saved. The book id and note type are fixed at construction, and every
 * other field is filled afterward through setters before the request is sent. Fields never set
 * keep Java defaults of 0 or null, except highlightIndex, which starts at -1. The tag is a fixed
 * route string, and the nested abstract callback receives a Long result.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class SaveBookNoteEvent extends DataRequest {
    private long ebookId;
    private int noteType;
    private String chapterId;
    private int startPos;
    private String noteText;
    private int chapterIndex;
    /**
     * Starts at -1 rather than 0, so unless setHighlightIndex is called, the getter returns -1
     * instead of a value that could be mistaken for index 0.
     */
    private int highlightIndex = -1;
    private int pageIndex;
    private String quote;
    private int paragraph;
    private int color;
    private String author;
    private int version;
    private String userId;
    private String label;

    /**
     * Only the two identifying values are required here. Nothing checks that the setter-filled
     * fields were set, so callers must fill them before dispatch.
     */
    public SaveBookNoteEvent(long ebookId, int noteType) {
        this.ebookId = ebookId;
        this.noteType = noteType;
    }

    public long getEbookId() {
        return ebookId;
    }

    public int getStartPos() {
        return startPos;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getHighlightIndex() {
        return highlightIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getQuote() {
        return quote;
    }

    public int getParagraph() {
        return paragraph;
    }

    public int getColor() {
        return color;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setHighlightIndex(int highlightIndex) {
        this.highlightIndex = highlightIndex;
    }

    public String getAuthor() {
        return author;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public int getVersion() {
        return version;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getTag() {
        return "/main/SaveBookNote";
    }

    /**
     * Lifecycle-bound callback for the save result, typed as Long; the owner is passed to the base
     * class.
     */
    public static abstract class SaveBookNoteRequest extends BaseRouterCallback<Long> {
        public SaveBookNoteRequest(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
