package com.jd.read.engine.reader.tts.engine;

import android.content.Context;

import com.jd.read.engine.reader.tts.TTSMode;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

/**
 * Knows the speech engines the reader can use and which one is chosen (SpKey.READER_TTS_MODE).
 */
public class TtsEngineManager {

    private static TtsEngineManager instance;
    private final Context context;

    private TtsEngineManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TtsEngineManager getInstance(Context context) {
        if (instance == null) {
            instance = new TtsEngineManager(context);
        }
        return instance;
    }

    public EngineConfig getEngineConfig() {
        String key = SpUtils.getString(context, SpKey.READER_TTS_MODE, TTSMode.BAIDU_TTS_OFF.getKey());
        return new EngineConfig(TTSMode.JD_TTS_ON.getKey().equalsIgnoreCase(key) ? TTSMode.JD_TTS_ON : TTSMode.BAIDU_TTS_OFF);
    }

    /** The chosen engine. */
    public static class EngineConfig {
        private final TTSMode mode;

        EngineConfig(TTSMode mode) {
            this.mode = mode;
        }

        public TTSMode getMode() {
            return mode;
        }

        /** The online engine falls back to the one on the device when it fails. */
        public boolean isFallbackNeeded() {
            return mode == TTSMode.JD_TTS_ON;
        }
    }
}
