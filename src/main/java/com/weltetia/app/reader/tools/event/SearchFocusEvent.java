package com.weltetia.app.reader.tools.event;

/**
 * The search box took focus.
 */
public class SearchFocusEvent {
}
