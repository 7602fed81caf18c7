package com.weltetia.app.reader.tools.event;

/**
 * The local books list must reload.
 */
public class LocalBookRefreshEvent {
}
