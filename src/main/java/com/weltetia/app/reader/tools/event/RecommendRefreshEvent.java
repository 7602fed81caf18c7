package com.weltetia.app.reader.tools.event;

/**
 * The search recommendations changed.
 */
public class RecommendRefreshEvent {
}
