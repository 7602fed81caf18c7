/*
 * Asks for one type of mark in a book. A primitive book id and a mark type are given at
 * construction, and an optional chapter id and offset are added through setters. The callback is
 * typed on a List of JDBookMark.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class GetEngineMarkEvent extends DataRequest {
    /**
     * A primitive long is never null; passing a null Long to the constructor throws
     * NullPointerException on unboxing.
     */
    private long bookId;
    /**
     * offset, endIndex and startIndex start at -1; offset is the only one of the three with a
     * setter here.
     */
    private int offset = -1;
    private int endIndex = -1;
    private int startIndex = -1;
    private String chapterId;
    private int markType;

    public GetEngineMarkEvent(long bookId, int markType) {
        this.bookId = bookId;
        this.markType = markType;
    }

    public long getBookId() {
        return bookId;
    }

    public int getOffset() {
        return offset;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getMarkType() {
        return markType;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String getTag() {
        return "/main/GetEngineMarkEvent";
    }

    public static abstract class GetEngineMarkCallback extends BaseRouterCallback<List<JDBookMark>> {
        public GetEngineMarkCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
