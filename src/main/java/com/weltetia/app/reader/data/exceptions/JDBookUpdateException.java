package com.weltetia.app.reader.data.exceptions;

/**
 * A failed batch update of JDBook rows, reported to the crash log with its cause.
 */
public class JDBookUpdateException extends Exception {

    public JDBookUpdateException(Throwable cause) {
        super(cause);
    }
}
