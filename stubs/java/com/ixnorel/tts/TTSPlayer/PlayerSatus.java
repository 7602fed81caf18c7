// Stand-in for the speech SDK's player states (the SDK is not served).
package com.ixnorel.tts.TTSPlayer;

public enum PlayerSatus {
    Idle
}
