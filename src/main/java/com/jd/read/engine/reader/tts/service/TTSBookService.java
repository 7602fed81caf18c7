package com.jd.read.engine.reader.tts.service;

/**
 * The service that keeps reading aloud, with its media session, while the reader is in the
 * background.
 */
public class TTSBookService extends android.app.Service {
}
