package com.weltetia.app.reader.router.page;

/**
 * Marks a class that opens routes.
 */
public interface RouteMarker {
}
