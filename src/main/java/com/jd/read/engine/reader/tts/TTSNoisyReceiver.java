package com.jd.read.engine.reader.tts;

/**
 * Pauses reading aloud when the headphones are unplugged.
 */
public class TTSNoisyReceiver {
}
