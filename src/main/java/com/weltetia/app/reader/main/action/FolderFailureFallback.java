/*
 * Runs after a failed folder-sync request and continues the chain with the book sync.
 */
package com.weltetia.app.reader.main.action;

class FolderFailureFallback implements Runnable {
    final FolderSyncCallback callback;

    FolderFailureFallback(FolderSyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.syncBooks();
    }

}
