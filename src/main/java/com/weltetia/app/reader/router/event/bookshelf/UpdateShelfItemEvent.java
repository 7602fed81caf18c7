package com.weltetia.app.reader.router.event.bookshelf;

/**
 * Posted on the EventBus when one book of the shelf changed, so its item is reloaded.
 */
public class UpdateShelfItemEvent {
    private final long ebookId;

    public UpdateShelfItemEvent(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }
}
