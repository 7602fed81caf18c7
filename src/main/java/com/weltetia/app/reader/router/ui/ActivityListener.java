package com.weltetia.app.reader.router.ui;

/**
 * Marks a screen that the router opens.
 */
public interface ActivityListener {
}
