package com.weltetia.app.reader.main;

/**
 * Reported when the stored shelf order cannot be rebuilt at start.
 */
public class BookShelfInitException extends RuntimeException {
    public BookShelfInitException(Throwable cause) {
        super(cause);
    }
}
