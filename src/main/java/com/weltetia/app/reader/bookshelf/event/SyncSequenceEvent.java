package com.weltetia.app.reader.bookshelf.event;

/**
 * Posted on the event bus when the shelf order should be reported to the server.
 */
public class SyncSequenceEvent {
}
