// Stand-in for the speech SDK's synthesis session callback (the SDK is not served).
package com.ixnorel.tts.HttpUtiles;

import com.ixnorel.tts.TTSErrorCode;

public interface HttpListener {
    void onStart(String txtId);

    void onData(String txtId, byte[] pcm, int audioLength, int index, double progress, String timestamp);

    void onError(String info, TTSErrorCode code);

    void onStopped(String txtId);
}
