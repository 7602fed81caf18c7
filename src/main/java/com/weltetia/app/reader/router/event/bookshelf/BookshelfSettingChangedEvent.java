package com.weltetia.app.reader.router.event.bookshelf;

/**
 * Posted on the EventBus when a setting of how the shelf shows books changed.
 */
public class BookshelfSettingChangedEvent {
}
