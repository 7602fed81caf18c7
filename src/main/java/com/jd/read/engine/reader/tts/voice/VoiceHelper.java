package com.jd.read.engine.reader.tts.voice;

/**
 * The voices of the speech engine, and the one chosen.
 */
public class VoiceHelper {
}
