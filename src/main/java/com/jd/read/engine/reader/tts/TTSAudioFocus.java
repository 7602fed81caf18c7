package com.jd.read.engine.reader.tts;

/**
 * Takes and gives back the audio focus while the book is read aloud.
 */
public class TTSAudioFocus {
}
