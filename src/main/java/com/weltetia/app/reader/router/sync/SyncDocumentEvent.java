/*
 * Identifies a document by long id for a DataRequest with a fixed tag. The nested abstract
 * callback delivers a Long. It can be built from either an Application or a LifecycleOwner, each
 * passed to the matching BaseRouterCallback constructor.
 */
package com.weltetia.app.reader.router.sync;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class SyncDocumentEvent extends DataRequest {

    private long documentId;

    public SyncDocumentEvent(long documentId) {
        this.documentId = documentId;
    }

    public long getDocumentId() {
        return documentId;
    }

    @Override
    public String getTag() {
        return "/main/SyncDocumentEvent";
    }

    public static abstract class SyncDocumentCallback extends BaseRouterCallback<Long> {
        public SyncDocumentCallback(Application application) {
            super(application);
        }

        public SyncDocumentCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
