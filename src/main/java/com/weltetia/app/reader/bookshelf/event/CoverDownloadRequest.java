package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.io.File;

/**
 * Makes (or finds) the cover file of a book that has none: url is the book's name, key its format; the answer is the file.
 */
public class CoverDownloadRequest extends DataRequest {
    private final String url;
    private final long id;
    private final String key;

    public CoverDownloadRequest(String url, long id, String key) {
        this.url = url;
        this.id = id;
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
    @Override
    public String getTag() {
        return "/bookshelf/GenerateBookCoverEvent";
    }

    public static abstract class CoverDownloadCallback extends BaseRouterCallback<File> {
        public CoverDownloadCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
