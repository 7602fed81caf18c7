package com.weltetia.app.reader.tools.event.notebook;

/**
 * The contents of the notebooks were synced.
 */
public class NoteBookContentSyncedEvent {
}
