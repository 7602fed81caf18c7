package com.jd.read.engine.reader.tts;

/**
 * Ticks the position of the reading-aloud timer every second until it finishes.
 */
public class ProgressTimer {
}
