package com.weltetia.app.reader.router.page;

/**
 * Marks a class that takes answers of routed requests.
 */
public interface RouteCallbackMarker {
}
