/*
 * Names a download of chapters for a book given either as a Long id or as a JDBook. Each
 * constructor fills only its own form and leaves the other null. A finished flag starts false and
 * can be set after construction. The nested callback is typed on a Map from String to Integer and
 * can be built from an Application or a LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.Map;

public class DownLoadNetNovelEvent extends DataRequest {
    private Long bookId;
    private JDBook book;
    private String[] chapterIds;
    private boolean finished;

    /**
     * With no chapter ids passed, chapterIds is an empty array, not null.
     */
    public DownLoadNetNovelEvent(Long bookId, String... chapterIds) {
        this.bookId = bookId;
        this.chapterIds = chapterIds;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String[] getChapterIds() {
        return chapterIds;
    }

    public JDBook getBook() {
        return book;
    }

    public boolean isFinished() {
        return finished;
    }

    public Long getBookId() {
        return bookId;
    }

    public DownLoadNetNovelEvent(JDBook book, String... chapterIds) {
        this.book = book;
        this.chapterIds = chapterIds;
    }

    @Override
    public String getTag() {
        return "/main/DownLoadNetNovelEvent";
    }

    public static abstract class DownLoadNetNovelCallback extends BaseRouterCallback<Map<String, Integer>> {

        public DownLoadNetNovelCallback(Application application) {
            super(application);
        }

        public DownLoadNetNovelCallback(LifecycleOwner owner) {
            super(owner);
        }

    }
}
