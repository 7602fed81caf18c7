package com.weltetia.app.reader.tools.event;

/**
 * Reloads the audio bookstore channel.
 */
public class RefreshChannelEvent {
}
