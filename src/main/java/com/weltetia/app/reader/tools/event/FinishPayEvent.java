package com.weltetia.app.reader.tools.event;

/**
 * A payment in a web page finished.
 */
public class FinishPayEvent extends PayFinishEvent {
}
