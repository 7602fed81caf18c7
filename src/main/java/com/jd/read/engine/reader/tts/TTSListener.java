package com.jd.read.engine.reader.tts;

import com.jd.read.engine.jni.Selection;

/**
 * What the TTS engine reports to the controller: ready, the text read so far, a change of
 * voice or engine, and exit.
 */
public interface TTSListener {

    /** The engine or voice changed: the current sentence is read again with it. */
    void onChangeTts();

    /** The engine is set up and can read. */
    void onTtsReady();

    /** The service wants reading aloud to end. */
    void onExit();

    /** length characters of the selection have been read. */
    void onProgress(Selection selection, int length);

    /** The selection has been read to its end. */
    void onSelection(Selection selection);

    void onError(int errCode, String errMsg);
}
