/*
 * Requests a chapter download for a book id. The free flag and the chapter ids are fixed at
 * construction, and only finished can change, through setFinished. The callback is typed on a Map
 * from String to String and is built from a LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.Map;

public class DownLoadPublicBookEvent extends DataRequest {
    private Long bookId;
    private String[] chapterIds;
    private boolean finished;
    private boolean free;

    /**
     * free comes before the chapter ids because a varargs parameter must be last; passing no
     * chapter ids gives an empty array.
     */
    public DownLoadPublicBookEvent(Long bookId, boolean free, String... chapterIds) {
        this.bookId = bookId;
        this.free = free;
        this.chapterIds = chapterIds;
    }

    public Long getBookId() {
        return bookId;
    }

    public String[] getChapterIds() {
        return chapterIds;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFree() {
        return free;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    @Override
    public String getTag() {
        return "/main/DownLoadPublicBookEvent";
    }

    public static abstract class DownLoadPublicBookCallback extends BaseRouterCallback<Map<String, String>> {
        public DownLoadPublicBookCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
