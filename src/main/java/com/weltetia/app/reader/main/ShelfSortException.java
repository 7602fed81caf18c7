package com.weltetia.app.reader.main;

/**
 * Reported when the shelf order from the server cannot be applied.
 */
public class ShelfSortException extends RuntimeException {
    public ShelfSortException(Throwable cause) {
        super(cause);
    }
}
