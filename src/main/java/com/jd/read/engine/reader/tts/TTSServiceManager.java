package com.jd.read.engine.reader.tts;

/**
 * Starts, binds and stops the reading-aloud service for the controller.
 */
public class TTSServiceManager {
}
