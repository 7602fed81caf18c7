package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for the download URL of a document kept in the cloud; the answer is the URL.
 */
public class CloudDownloadUrlEvent extends DataRequest {
    private final long id;

    public CloudDownloadUrlEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
    @Override
    public String getTag() {
        return "/bookshelf/GetCloudBookDownloadUrlEvent";
    }

    public static abstract class FetchDownloadUrlCallback extends BaseRouterCallback<String> {
        public FetchDownloadUrlCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
