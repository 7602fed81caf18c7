package com.weltetia.app.reader.tools.event;

/**
 * Recently-read data changed.
 */
public class DataChangedEvent {
}
