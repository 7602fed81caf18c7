package com.jd.read.engine.reader.tts;

/**
 * The read-aloud engines, stored under SpKey.READER_TTS_MODE by their key: the speech engine on
 * the device (offline) and the online speech service.
 */
public enum TTSMode {
    BAIDU_TTS_OFF("offline_tts"),
    JD_TTS_ON("online_tts");

    private final String key;

    TTSMode(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
