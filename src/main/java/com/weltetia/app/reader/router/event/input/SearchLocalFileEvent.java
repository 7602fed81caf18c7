/*
 * Carries one or more path strings for a local file search. The callback is typed on a List of
 * File and built from a LifecycleOwner.
 */
package com.weltetia.app.reader.router.event.input;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.io.File;
import java.util.List;

public class SearchLocalFileEvent extends DataRequest {

    private String[] paths;

    /**
     * A call with no arguments stores an empty array, not null.
     */
    public SearchLocalFileEvent(String... paths) {
        this.paths = paths;
    }

    public String[] getPaths() {
        return paths;
    }

    @Override
    public String getTag() {
        return "/input/SearchLocalFile";
    }

    public static abstract class SearchLocalFileCallback extends BaseRouterCallback<List<File>> {
        public SearchLocalFileCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
