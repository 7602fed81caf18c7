/*
 * Request to set the int download state of one ebook, tagged "/main/UpdateDownloadStateEvent",
 * with an abstract observer base typed to receive a Boolean result.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class UpdateDownloadStateEvent extends DataRequest {
    private long ebookId;
    private int state;

    public UpdateDownloadStateEvent(long ebookId, int state) {
        this.ebookId = ebookId;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/main/UpdateDownloadStateEvent";
    }

    /**
     * Can be built from a LifecycleOwner or from the Application, and each is passed unchanged to
     * the base callback.
     */
    public abstract static class UpdateDownloadStateObserver extends BaseRouterCallback<Boolean> {
        public UpdateDownloadStateObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }

        public UpdateDownloadStateObserver(Application application) {
            super(application);
        }

    }
}
