/*
 * Carries files to add as books and an autoAdd flag, which is false unless the two-argument
 * constructor sets it. The callback is typed on a List of Long and can be built from an
 * Application or a LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.io.File;
import java.util.List;

public class LocalFileAddBookEvent extends DataRequest {

    private File[] files;
    private boolean autoAdd;

    public LocalFileAddBookEvent(File... files) {
        this.files = files;
    }

    public File[] getFiles() {
        return files;
    }

    public boolean isAutoAdd() {
        return autoAdd;
    }

    /**
     * autoAdd comes first because varargs must be last; new LocalFileAddBookEvent(true) passes no
     * files and stores an empty array.
     */
    public LocalFileAddBookEvent(boolean autoAdd, File... files) {
        this.files = files;
        this.autoAdd = autoAdd;
    }

    @Override
    public String getTag() {
        return "/main/LocalFileAddBookEvent";
    }

    public static abstract class LocalFileAddBookCallback extends BaseRouterCallback<List<Long>> {

        public LocalFileAddBookCallback(Application application) {
            super(application);
        }

        public LocalFileAddBookCallback(LifecycleOwner owner) {
            super(owner);
        }

    }
}
