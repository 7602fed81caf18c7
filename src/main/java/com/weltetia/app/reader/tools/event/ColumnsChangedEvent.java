package com.weltetia.app.reader.tools.event;

/**
 * The recommendation columns were changed.
 */
public class ColumnsChangedEvent {
}
