/*
 * Holds the inputs for deleting bookmarks. They come either as mark ids from the varargs
 * constructor, or as a book id, position value and chapter id set after the no-argument
 * constructor. Several getters read the same field under different names; for example, getMarkIds
 * and getBookMarkIds both return markIds. The nested callback is typed on Void and built from a
 * LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class DeleteBookMarkEvent extends DataRequest {
    private Long bookId;
    private Long[] markIds;
    private JDBookMark[] bookMarks;
    private int position;
    private String chapterId;
    private int startOffset = -1;
    private int endOffset = -1;

    public DeleteBookMarkEvent() {
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public Long getBookId() {
        return bookId;
    }

    public JDBookMark[] getBookMarks() {
        return bookMarks;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getPosition() {
        return position;
    }

    public String getChapterId() {
        return chapterId;
    }

    public Long[] getMarkIds() {
        return markIds;
    }

    public Long[] getBookMarkIds() {
        return markIds;
    }

    /** setBookId takes the JDBook row id. */
    public Long getBookRowId() {
        return bookId;
    }

    /** setPosition takes the bookmark type. */
    public int getType() {
        return position;
    }

    /**
     * Reads startOffset, while getStartOffsetInPara reads endOffset; both keep their initial -1
     * unless changed.
     */
    public int getStartParaIndex() {
        return startOffset;
    }

    public int getStartOffsetInPara() {
        return endOffset;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * new DeleteBookMarkEvent(3L, 7L) stores a two-element array, and a call with no arguments
     * stores an empty array. In both cases bookId stays null.
     */
    public DeleteBookMarkEvent(Long... markIds) {
        this.markIds = markIds;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public String getTag() {
        return "/main/DeleteBookMarkEvent";
    }

    public static abstract class DeleteBookMarkCallback extends BaseRouterCallback<Void> {
        public DeleteBookMarkCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
