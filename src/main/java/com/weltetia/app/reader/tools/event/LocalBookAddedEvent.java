package com.weltetia.app.reader.tools.event;

/**
 * A local file was added to the shelf.
 */
public class LocalBookAddedEvent extends LocalBookRefreshEvent {
}
