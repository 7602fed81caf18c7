/*
 * A DataRequest with no fields that overrides only getTag, returning
 * "/main/FixErrorDownloadStatus". Its callback is built from a LifecycleOwner and typed on
 * Boolean.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class FixErrorDownloadStatusEvent extends DataRequest {

    @Override
    public String getTag() {
        return "/main/FixErrorDownloadStatus";
    }

    public static abstract class FixErrorDownloadStatusCallback extends BaseRouterCallback<Boolean> {
        public FixErrorDownloadStatusCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
