package com.weltetia.app.reader.tools.event;

/**
 * A recommendation was submitted.
 */
public class RecommendSubmittedEvent {
}
