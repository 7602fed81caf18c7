package com.weltetia.app.reader.tools.event;

/**
 * Closes the pay page.
 */
public class ClosePayEvent {
}
