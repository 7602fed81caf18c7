/*
 * Callbacks fired on the player's writer thread as a speech segment starts, progresses and
 * finishes.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

public interface SpeechListener {
    public void onSpeechStart(String sn);
    public void onSpeechFinish(String sn);
    public void onSpeechProgressChanged(String sn, float status);
}
