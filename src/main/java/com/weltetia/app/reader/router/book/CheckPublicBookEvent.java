/*
 * Bundles a book id, a book name and an optional chapter id into a DataRequest whose getTag
 * returns "/main/CheckPublicBookEvent". Its nested callback is a BaseRouterCallback typed on
 * Boolean and is built from a LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class CheckPublicBookEvent extends DataRequest {
    private Long bookId;
    private String chapterId;
    private String bookName;

    /**
     * chapterId stays null with this constructor; use the three-argument constructor when a
     * chapter is known.
     */
    public CheckPublicBookEvent(Long bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public Long getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public CheckPublicBookEvent(Long bookId, String chapterId, String bookName) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.bookName = bookName;
    }

    @Override
    public String getTag() {
        return "/main/CheckPublicBookEvent";
    }

    public static abstract class CheckPublicBookCallback extends BaseRouterCallback<Boolean> {
        public CheckPublicBookCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
