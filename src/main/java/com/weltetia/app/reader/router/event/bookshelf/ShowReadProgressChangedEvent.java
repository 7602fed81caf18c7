package com.weltetia.app.reader.router.event.bookshelf;

/**
 * Posted on the EventBus when showing the reading progress on the shelf was switched.
 */
public class ShowReadProgressChangedEvent extends BookshelfSettingChangedEvent {
}
