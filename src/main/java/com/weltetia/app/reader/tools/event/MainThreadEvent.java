package com.weltetia.app.reader.tools.event;

/**
 * Base of bus events that the base activities and fragments receive on the main thread.
 */
public class MainThreadEvent {
}
