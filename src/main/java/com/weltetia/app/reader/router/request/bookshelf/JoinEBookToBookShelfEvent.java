/*
 * Request to add one ebook, given by its long id, to the bookshelf, tagged under "/bookshelf",
 * with an abstract observer base typed to receive a Boolean result.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class JoinEBookToBookShelfEvent extends DataRequest {
    private long ebookId;

    public JoinEBookToBookShelfEvent(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookshelf/JoinEBookToBookShelfEvent";
    }

    /**
     * Has two constructors, so an observer can be tied either to a LifecycleOwner or to the
     * Application.
     */
    public abstract static class JoinEBookToBookShelfObserver extends BaseRouterCallback<Boolean> {
        public JoinEBookToBookShelfObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }

        public JoinEBookToBookShelfObserver(Application application) {
            super(application);
        }

    }
}
