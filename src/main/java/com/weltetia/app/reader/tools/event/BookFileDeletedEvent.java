package com.weltetia.app.reader.tools.event;

/**
 * A book file was deleted or replaced; shelves and detail pages reload.
 */
public class BookFileDeletedEvent {
}
