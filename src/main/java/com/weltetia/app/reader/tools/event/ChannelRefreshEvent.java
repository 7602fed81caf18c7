package com.weltetia.app.reader.tools.event;

/**
 * The bookstore channels were changed.
 */
public class ChannelRefreshEvent {
}
