// Stand-in for the speech SDK's audio encodings (the SDK is not served).
package com.ixnorel.tts;

public enum AudioEncode {
    AUDIO_ENCODE_WAV,
    AUDIO_ENCODE_PCM,
    AUDIO_ENCODE_OPUS,
    AUDIO_ENCODE_MP3
}
