package com.weltetia.app.reader.tools.event.notebook;

/**
 * The list of notebooks changed.
 */
public class NoteBookChangedEvent {
}
