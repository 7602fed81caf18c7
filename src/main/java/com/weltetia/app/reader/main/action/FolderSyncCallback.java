/*
 * Network callback for one folder-sync request; it keeps the owning task and the sent batch of
 * folder sync rows. Both outcomes queue work on the task's executor: success parses the reply, and
 * failure skips straight to the book sync.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.tools.network.BaseParamRequest;

import java.util.List;

import okhttp3.Headers;

class FolderSyncCallback extends BaseParamRequest {
    final SyncDataAction.ShelfSyncTask owner;
    final List folders;

    FolderSyncCallback(SyncDataAction.ShelfSyncTask task, List folders) {
        this.owner = task;
        this.folders = folders;
    }

    @Override
    public void onFailure(int statusCode, Headers responseCode, Throwable throwable) {
        owner.runOnExecutor(new FolderFailureFallback(this));
    }

    @Override
    public void onSuccess(int code, Headers headers, String response) {
        owner.runOnExecutor(new FolderResponseTask(this, response));
    }

}
