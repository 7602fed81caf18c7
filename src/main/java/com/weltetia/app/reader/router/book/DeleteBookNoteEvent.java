/*
 * Carries note ids, or a book id, plus an optional range to delete: start and end index, start and
 * end offset, chapter id and type. Each int range field starts at -1 and keeps it unless its
 * setter is called, so an unset bound differs from a real 0. The two constructors fill different
 * fields: the varargs one leaves bookId null, and the Long one leaves noteIds null.
 */
package com.weltetia.app.reader.router.book;

import com.weltetia.app.reader.router.data.DataRequest;

public class DeleteBookNoteEvent extends DataRequest {
    private Long[] noteIds;
    private Long bookId;
    private int endIndex = -1;
    private int startIndex = -1;
    private int startOffset = -1;
    private int endOffset = -1;
    private String chapterId;

    /**
     * A call with exactly one Long, such as new DeleteBookNoteEvent(5L), binds to the
     * DeleteBookNoteEvent(Long) constructor, because Java prefers a fixed-arity match over
     * varargs, so 5 becomes bookId. To set noteIds, pass an array or two or more ids.
     */
    public DeleteBookNoteEvent(Long... noteIds) {
        this.noteIds = noteIds;
    }

    public Long[] getNoteIds() {
        return noteIds;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public DeleteBookNoteEvent(Long bookId) {
        this.bookId = bookId;
    }

    // The value is accepted but not stored.
    public void setPosition(int position) {
    }

    @Override
    public String getTag() {
        return "/main/DeleteBookNoteEvent";
    }

    /**
     * The engine's mark type of the note; -1 until set.
     */
    private int type = -1;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
