package com.weltetia.app.reader.tools.event;

/**
 * Reloads the current page.
 */
public class ReloadEvent {
}
