/*
 * Request tagged "/main/SyncDataEvent" that carries two flags, fullSync and incremental, and
 * declares no observer type.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.router.data.DataRequest;

public class SyncDataEvent extends DataRequest {
    private boolean fullSync;
    private boolean incremental;

    /**
     * Both flags end up false here, and the one-argument form also leaves incremental at its
     * default false.
     */
    public SyncDataEvent() {
        this.fullSync = false;
    }

    public boolean isFullSync() {
        return fullSync;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public SyncDataEvent(boolean fullSync) {
        this.fullSync = fullSync;
    }

    public SyncDataEvent(boolean fullSync, boolean incremental) {
        this.fullSync = fullSync;
        this.incremental = incremental;
    }

    @Override
    public String getTag() {
        return "/main/SyncDataEvent";
    }
}
