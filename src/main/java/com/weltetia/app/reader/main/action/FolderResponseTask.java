/*
 * Runs on the sync executor after a successful folder-sync reply, passing the reply and the sent
 * batch of folder sync rows to the owning task.
 */
package com.weltetia.app.reader.main.action;

class FolderResponseTask implements Runnable {
    final FolderSyncCallback callback;
    final String response;

    FolderResponseTask(FolderSyncCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        FolderSyncCallback cb = this.callback;
        cb.owner.handleFolderResponse(cb.folders, response);
    }

}
