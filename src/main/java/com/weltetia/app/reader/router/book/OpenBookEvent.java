/*
 * Describes a book to open by one of three keys: a Long id, a JDBook or a file path. Each key is
 * set by its own constructor, leaving the others null, and a chapter id and a bookmark can be
 * added through setters. The static canOpen gate shares one timestamp across all instances and
 * threads. The callback is typed on RouteTarget.
 */
package com.weltetia.app.reader.router.book;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class OpenBookEvent extends DataRequest {
    /**
     * These four fields are public and can be changed without setters; bookMark is private.
     */
    public Long bookId;
    public JDBook book;
    public String chapterId;
    public String filePath;
    private JDBookMark bookMark;

    public OpenBookEvent(Long bookId) {
        this.bookId = bookId;
    }

    public Long getBookId() {
        return bookId;
    }

    public String getFilePath() {
        return filePath;
    }

    public JDBook getBook() {
        return book;
    }

    public JDBookMark getBookMark() {
        return bookMark;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public OpenBookEvent(JDBook book) {
        this.book = book;
    }

    public void setBookMark(JDBookMark bookMark) {
        this.bookMark = bookMark;
    }

    public OpenBookEvent(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getTag() {
        return "/main/OpenBook";
    }

    /**
     * Starts at 0, so the first call to canOpen returns true.
     */
    private static long lastOpenTime;

    /**
     * False when a book was opened less than 500 ms ago, so a double tap opens it once.
     */
    public static synchronized boolean canOpen() {
        long now = System.currentTimeMillis();
        // With an accepted call at 10000 ms, a call at 10300 ms gets false and leaves lastOpenTime
        // at 10000, so a call at 10520 ms gets true; synchronized keeps this read and the update
        // together.
        if (now - lastOpenTime < 500) {
            return false;
        }
        lastOpenTime = now;
        return true;
    }

    public static abstract class OpenBookCallback extends BaseRouterCallback<RouteTarget> {
        public OpenBookCallback(Application application) {
            super(application);
        }

        public OpenBookCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
