/*
 * Request for an audio book's catalog, keyed by an ebook id and tagged under "/mediaplayer", with
 * an abstract observer base typed to receive an AudioChapterJsonBean. The selected flag starts
 * false and changes only through setSelected.
 */
package com.weltetia.app.reader.router.request.audio;

import android.app.Application;

import com.weltetia.app.reader.data.entity.audio.AudioChapterJsonBean;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetAudioBookCatalogEvent extends DataRequest {
    private long ebookId;
    private boolean selected;

    public GetAudioBookCatalogEvent(long ebookId) {
        this.ebookId = ebookId;
        this.selected = false;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Empty body: calling this or onPageChanged changes nothing on the request.
     */
    public void onPageScrolled(int i) {
    }

    public void onPageChanged(int i) {
    }

    @Override
    public String getTag() {
        return "/mediaplayer/GetAudioBookCatalogEvent";
    }

    /**
     * Unlike most observers in these requests, this one is built from an Application rather than a
     * LifecycleOwner.
     */
    public abstract static class GetAudioBookCatalogObserver extends BaseRouterCallback<AudioChapterJsonBean> {
        public GetAudioBookCatalogObserver(Application application) {
            super(application);
        }
    }
}
