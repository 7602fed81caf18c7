/*
 * Carries an update to an existing note or to a note's position, routed under a fixed tag. One
 * constructor identifies the note by book and note id, and the other by book, chapter and position
 * range; each leaves the other's fields at 0 or null. Most optional fields start at -1 or null, so
 * a handler can tell which ones a setter changed. No callback type is declared here.
 */
package com.weltetia.app.reader.router.book;

import com.weltetia.app.reader.router.data.DataRequest;

public class UpdateBookNoteEvent extends DataRequest {
    private String chapterId;
    private long ebookId;
    private long noteId;
    private int startPos;
    private int endPos;
    /**
     * The -1 defaults on these ints and the null defaults on the strings below mark a value that
     * was not set. Callers then change only the fields they touch. The positions, pageIndex and
     * paragraphIndex have no sentinel and default to 0.
     */
    private int highlightIndex = -1;
    private int version = -1;
    private int color = -1;
    private int type = -1;
    private String remark = null;
    private int pageIndex;
    private int paragraphIndex;
    private String quote = null;
    private String author = null;
    private int paragraph = -1;
    private String label = null;
    private int offset = -1;

    public void setType(int type) {
        this.type = type;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setHighlightIndex(int highlightIndex) {
        this.highlightIndex = highlightIndex;
    }

    public String getQuote() {
        return quote;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getLabel() {
        return label;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int getOffset() {
        return offset;
    }

    public int getParagraph() {
        return paragraph;
    }

    public String getAuthor() {
        return author;
    }

    public int getVersion() {
        return version;
    }

    public int getHighlightIndex() {
        return highlightIndex;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getStartPos() {
        return startPos;
    }

    public long getNoteId() {
        return noteId;
    }

    public long getEbookId() {
        return ebookId;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Identifies an existing note by id; chapterId stays null and every position stays 0.
     */
    public UpdateBookNoteEvent(long ebookId, long noteId) {
        this.ebookId = ebookId;
        this.noteId = noteId;
    }

    /**
     * Identifies a text range by chapter and positions, so noteId stays 0 on this path.
     */
    public UpdateBookNoteEvent(long ebookId, String chapterId, int startPos, int endPos, int pageIndex, int paragraphIndex) {
        this.ebookId = ebookId;
        this.chapterId = chapterId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.pageIndex = pageIndex;
        this.paragraphIndex = paragraphIndex;
    }

    @Override
    public String getTag() {
        return "/main/UpdateBookNoteEvent";
    }
}
