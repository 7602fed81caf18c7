package com.weltetia.app.reader.tools.event;

/**
 * The comics reader closed.
 */
public class ReaderCloseEvent {
}
