/*
 * Describes a request for a book's JDBookMark data, routed under a fixed tag. The one-argument
 * constructor asks by book id alone (mode 0, chapter id left null), and the two-argument one adds
 * a chapter (mode 1).
 */
package com.jd.media.player.event;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class BookMarkQuery extends DataRequest {

    /**
     * Callback base typed to JDBookMark; it is abstract, so each caller subclasses it with its own
     * handling.
     */
    public abstract static class BookMarkTask extends BaseRouterCallback<JDBookMark> {
        public BookMarkTask(Application application) {
            super(application);
        }
    }

    private long bookId;
    private int mode;
    private String chapterId;

    public long getBookId() {
        return this.bookId;
    }

    public int getMode() {
        return this.mode;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public BookMarkQuery(long bookId) {
        this.bookId = bookId;
        this.mode = 0;
    }

    public BookMarkQuery(long bookId, String chapterId) {
        this.bookId = bookId;
        this.mode = 1;
        this.chapterId = chapterId;
    }

    @Override
    public String getTag() {
        return "/mediaplayer/GetAudioBookMarkEvent";
    }
}
