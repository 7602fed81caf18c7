// Stand-in for the speech SDK's engine kinds (the SDK is not served).
package com.jd.ai.manager;

public enum EngineType {
    TTS,
    ASR,
    WAKEUP,
    KWS
}
