package com.weltetia.app.reader.tools.event;

/**
 * Reloads the current web page.
 */
public class RefreshEvent {
}
