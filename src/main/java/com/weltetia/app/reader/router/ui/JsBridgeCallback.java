package com.weltetia.app.reader.router.ui;

/**
 * Marks a web bridge whose calls open routes.
 */
public interface JsBridgeCallback {
}
