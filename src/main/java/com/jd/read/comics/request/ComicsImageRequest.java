package com.jd.read.comics.request;

import androidx.lifecycle.LifecycleOwner;

import com.jd.read.comics.model.ComicsImage;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;
import java.util.Map;

/**
 * Asks for the page images of some chapters of a comic (GetComicsImageListAction), by chapter
 * id. With forceRefresh the lists are fetched again while online.
 */
public class ComicsImageRequest extends DataRequest {
    private String bookId;
    private boolean forceRefresh;
    private String[] chapterIds;

    public ComicsImageRequest(String bookId, boolean forceRefresh, String[] chapterIds) {
        this.bookId = bookId;
        this.forceRefresh = forceRefresh;
        this.chapterIds = chapterIds;
    }

    public String getBookId() {
        return bookId;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public String[] getChapterIds() {
        return chapterIds;
    }

    @Override
    public String getTag() {
        return "/comics/GetComicsImageListEvent";
    }

    /** The images of each chapter found, by chapter id. */
    public static abstract class ComicsImagesCallback extends BaseRouterCallback<Map<String, List<ComicsImage>>> {
        public ComicsImagesCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
