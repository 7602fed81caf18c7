package com.weltetia.app.reader.tools.event;

/**
 * The current user changed.
 */
public class UserChangedEvent {
}
