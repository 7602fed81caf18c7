package com.jd.read.engine.reader.tts.model;

/**
 * A failure of the speech engine, with its code.
 */
public class TTSException extends Exception {

    public TTSException(String message) {
        super(message);
    }
}
