// Stand-in for the speech SDK's player callback (the SDK is not served).
package com.ixnorel.tts.TTSPlayer;

public interface TTSPlayerListener {
    void onPlayStart(String utteranceId);
}
