package com.weltetia.app.reader.tools.event;

/**
 * Scrolls the current page to its top.
 */
public class GoTopEvent {
}
