package com.jd.read.engine.reader.tts;

/**
 * Reads the playback state of the reading-aloud session and tells the menus.
 */
public class TTSStateHelper {
}
