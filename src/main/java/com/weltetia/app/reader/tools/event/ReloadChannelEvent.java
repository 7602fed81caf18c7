package com.weltetia.app.reader.tools.event;

/**
 * Reloads the bookstore channel.
 */
public class ReloadChannelEvent {
}
