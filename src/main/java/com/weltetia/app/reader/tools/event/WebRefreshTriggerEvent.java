package com.weltetia.app.reader.tools.event;

/**
 * Asks web pages to reload.
 */
public class WebRefreshTriggerEvent {
}
