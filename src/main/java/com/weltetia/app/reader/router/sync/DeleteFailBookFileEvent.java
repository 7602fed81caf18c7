/*
 * Carries a file path, fixed at construction, in a DataRequest with a constant tag. Its nested
 * abstract callback delivers a Boolean and its constructor takes an Application rather than a
 * LifecycleOwner.
 */
package com.weltetia.app.reader.router.sync;

import android.app.Application;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class DeleteFailBookFileEvent extends DataRequest {

    private String filePath;

    public DeleteFailBookFileEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getTag() {
        return "/main/DeleteFailBookFileEvent";
    }

    public static abstract class DeleteFailBookFileCallback extends BaseRouterCallback<Boolean> {
        public DeleteFailBookFileCallback(Application application) {
            super(application);
        }
    }
}
