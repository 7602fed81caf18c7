/*
 * Request asking whether one ebook is on the bookshelf, keyed by its long id and tagged under
 * "/bookshelf", with an abstract observer base typed to receive a Boolean answer.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetBookIsInBookshelfEvent extends DataRequest {
    /**
     * Fixed at construction, since there is no setter.
     */
    private long ebookId;

    public GetBookIsInBookshelfEvent(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookshelf/GetBookIsInBookshelfEvent";
    }

    public abstract static class GetBookIsInBookshelfObserver extends BaseRouterCallback<Boolean> {
        public GetBookIsInBookshelfObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
