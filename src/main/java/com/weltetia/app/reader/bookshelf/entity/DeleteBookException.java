package com.weltetia.app.reader.bookshelf.entity;

/**
 * Reported when a deleted book's files could not be removed.
 */
public class DeleteBookException extends Exception {
    public DeleteBookException(String message) {
        super(message);
    }
}
