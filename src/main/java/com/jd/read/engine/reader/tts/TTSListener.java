package com.jd.read.engine.reader.tts;

/**
 * What the TTS engine reports to the controller: ready, the text read so far, a change of
 * voice or engine, and exit.
 */
public interface TTSListener {
}
