package com.weltetia.app.reader.tools.event;

/**
 * A payment finished.
 */
public class PayFinishEvent {
}
