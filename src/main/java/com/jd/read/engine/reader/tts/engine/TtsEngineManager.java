package com.jd.read.engine.reader.tts.engine;

/**
 * Knows the speech engines the reader can use and which one is chosen.
 */
public class TtsEngineManager {
}
