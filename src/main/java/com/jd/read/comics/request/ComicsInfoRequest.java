package com.jd.read.comics.request;

import androidx.lifecycle.LifecycleOwner;

import com.jd.read.comics.model.ComicsInfo;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for a comic's info and chapter list (GetComicsChapterAction). With refresh the chapter
 * list is fetched again instead of read from the device.
 */
public class ComicsInfoRequest extends DataRequest {
    private String bookId;
    private boolean refresh;

    public ComicsInfoRequest(String bookId, boolean refresh) {
        this.bookId = bookId;
        this.refresh = refresh;
    }

    public String getBookId() {
        return bookId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public String getTag() {
        return "/comics/GetComicsChapterEvent";
    }

    public static abstract class ComicsInfoCallback extends BaseRouterCallback<ComicsInfo> {
        public ComicsInfoCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
