package com.weltetia.app.reader.tools.event;

/**
 * The PDF reader exited.
 */
public class ReaderExitEvent {
}
