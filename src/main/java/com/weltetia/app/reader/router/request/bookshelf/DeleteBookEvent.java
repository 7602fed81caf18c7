/*
 * Request to delete books, identified either by String book ids or by a list of Long ids,
 * depending on which constructor builds it. Each constructor leaves the other id field null, so
 * the getter for the unused form returns null. deleteLocal and needRefresh are each exposed under
 * two getter names that return the same field.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class DeleteBookEvent extends DataRequest {
    /**
     * Null when the List constructor built this request.
     */
    private String[] bookIds;
    private boolean deleteLocal;
    /**
     * Null when the String array constructor built this request.
     */
    private List<Long> ebookIds;
    private boolean needRefresh;

    public DeleteBookEvent(String[] bookIds, boolean deleteLocal) {
        this.bookIds = bookIds;
        this.deleteLocal = deleteLocal;
        // needRefresh starts true in both constructors, and only setNeedRefresh can clear it.
        this.needRefresh = true;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public List<Long> getEbookIds() {
        return ebookIds;
    }

    public boolean isDeleteLocal() {
        return deleteLocal;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public String[] getBookIds() {
        return bookIds;
    }

    /** The ebookIds list holds JDBook row ids. */
    public List<Long> getBookRowIds() {
        return ebookIds;
    }

    public boolean isRemoveFile() {
        return deleteLocal;
    }

    /** The audio of a deleted book stops playing unless setNeedRefresh(false) was called. */
    public boolean isStopAudio() {
        return needRefresh;
    }

    public DeleteBookEvent(List<Long> ebookIds, boolean deleteLocal) {
        this.deleteLocal = deleteLocal;
        this.ebookIds = ebookIds;
        this.needRefresh = true;
    }

    @Override
    public String getTag() {
        return "/main/DeleteBookEvent";
    }

    public abstract static class DeleteBookObserver extends BaseRouterCallback<Void> {
        public DeleteBookObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
