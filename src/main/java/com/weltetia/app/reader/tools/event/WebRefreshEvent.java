package com.weltetia.app.reader.tools.event;

/**
 * Reloads the web page.
 */
public class WebRefreshEvent {
}
