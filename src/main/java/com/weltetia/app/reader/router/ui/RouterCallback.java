package com.weltetia.app.reader.router.ui;

/**
 * Marks a screen that takes answers of routed requests.
 */
public interface RouterCallback {
}
