package com.weltetia.app.reader.router.event.bookshelf;

import com.weltetia.app.reader.router.request.bookshelf.SyncDataEvent;

/**
 * Another name the code gives SyncDataEvent: syncs the shelf's data, fully when asked.
 */
public class BookshelfSyncEvent extends SyncDataEvent {
    public BookshelfSyncEvent(boolean fullSync) {
        super(fullSync);
    }
}
