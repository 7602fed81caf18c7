package com.weltetia.app.reader.tools.event;

/**
 * The EPUB reader was destroyed.
 */
public class ReaderDestroyEvent {
}
