package com.weltetia.app.reader.tools.event;

/**
 * Base of plain bus events.
 */
public class BaseEvent {
}
