package com.weltetia.app.reader.tools.event;

/**
 * Notes or bookmarks of a book were synced.
 */
public class BookNotesChangedEvent {
}
