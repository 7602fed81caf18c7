package com.weltetia.app.reader.router.event.audio;

import android.app.Application;

import com.weltetia.app.reader.router.request.audio.GetAudioBookCatalogEvent;

/**
 * Another name the code gives GetAudioBookCatalogEvent: an audio book's chapters. The catalogue
 * comes whole and in ascending order; the page and order asked for are kept with the request.
 */
public class AudioChapterListEvent extends GetAudioBookCatalogEvent {
    private int pageIndex;
    private int pageSize;
    private boolean sortAscending = true;

    public AudioChapterListEvent(long ebookId) {
        super(ebookId);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    public static abstract class AudioChapterListCallback extends GetAudioBookCatalogObserver {
        public AudioChapterListCallback(Application application) {
            super(application);
        }
    }
}
