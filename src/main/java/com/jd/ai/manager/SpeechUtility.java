/*
 * Builds a speech manager for a requested engine type and reports a fixed SDK version string; each
 * create call returns a new manager bound to the given context.
 */
package com.jd.ai.manager;

import android.content.Context;

import com.jd.ai.asr.AsrSpeechManager;
import com.jd.ai.asr.kws.KwsSpeechManager;
import com.jd.ai.asr.wakeup.WakeupManager;
import com.jd.ai.tts.TtsSpeechManager;

/**
 * 语音工具类
 */
public class SpeechUtility {


    private static final String SDK_VERSION = "2.0.100";


    /**
     * 创建语音管理
     *
     * @param context           上下文
     * @param engineType        语音引擎类型
     * @return 语音实体
     */
    public static SpeechManager create(Context context, EngineType engineType) {
        SpeechManager speechManager = null;
        // Switching on a null engineType throws NullPointerException before any manager is built.
        switch (engineType) {
            case TTS:  // 语音合成
                speechManager = new TtsSpeechManager(context);
                break;
            case ASR: // 语音识别
                speechManager = new AsrSpeechManager(context);
                break;
            case WAKEUP:// 语音本地唤醒
                speechManager = new WakeupManager(context);
                break;
            case KWS:
                 speechManager=new KwsSpeechManager(context);
                 break;

            // Any EngineType not listed above falls back to speech recognition, so create never
            // returns null.
            default:
                speechManager = new AsrSpeechManager(context);
        }
        return speechManager;
    }


    public static String getSDkVersion() {
        return SDK_VERSION;
    }
}
