/*
 * Defines string keys for speech engine settings: endpoint and credentials, recording options,
 * timeouts, sampling rate, keyword-spotting models, voice activity detection, wake-up data and
 * phrase lists. The class holds only public static final String fields and no logic. Each value
 * equals its field name except KWS_CONIFG, whose value is "KWS_CONFIG". These are compile-time
 * constants, so Java copies their values into any class that reads them, and changing a value
 * means recompiling those classes.
 */
package com.jd.ai.manager;

/**
 * 语音参数常量
 */
public class SpeechConstant {

    /**
     * URL
     */
    public static final String URL = "URL";
    /**
     * APPID
     */
    public static final String APPID = "APPID";
    /**
     * APPKEY
     */
    public static final String APPKEY = "APPKEY";
    /**
     * SECRETKEY
     */
    public static final String SECRETKEY = "SECRETKEY";
    /**
     * 是否需要录音文件
     */
    public static final String IS_NEED_RECORD_FILE = "IS_NEED_RECORD_FILE";
    /**
     * 录音文件路径
     */
    public static final String RECORD_FILE_PATH = "RECORD_FILE_PATH";
    /**
     * 录音时长（录音开始到录音结束的间隔）
     */
    public static final String RECORD_TIMEOUT = "RECORD_TIMEOUT";
    /**
     * 说话过程中的静音时间进行的超时处理（说话过程中一定时间内没有声音认为静音时间过长，超时）
     */
    public static final String NOT_SPEECH_TIMEOUT = "NOT_SPEECH_TIMEOUT";

    /**
     * 采样率
     */
    public static final String SAMPLE_RATE = "SAMPLE_RATE";

    public static final String DOMAIN = "DOMAIN";


    public static final String KWS_MODEL_1 = "KWS_MODEL_1";

    public static final String KWS_MODEL_2 = "KWS_MODEL_2";

    public static final String KWS_MODEL_3 = "KWS_MODEL_3";

    public static final String SERVER_VAD_ENABLE = "SERVER_VAD_ENABLE";

    public static final String LOCAL_VAD_ENABLE = "LOCAL_VAD_ENABLE";

    public static final String POST_PROCESS = "POST_PROCESS";

    public static final String RECOGNIZE_TYPE = "RECOGNIZE_TYPE";

    /**
     * Code that compares against a literal must use the value "KWS_CONFIG", not the field name's
     * spelling.
     */
    public static final String KWS_CONIFG = "KWS_CONFIG";

    /**
     * 延迟启动的时间（毫秒数）。
     */
    public static final String VAD_START_DELAY = "VAD_START_DELAY";

    /**
     * 延迟结束的时间（毫秒数）。
     */
    public static final String VAD_END_DELAY = "VAD_END_DELAY";

    public static final String AUDIO_SOURCE = "AUDIO_SOURCE";

    /**
     * 当前音频的上下文信息 ID。
     */
    public static final String CONTEXT_ID = "CONTEXT_ID";

    /**
     * 是否输出中间结果
     */
    public static final String PARTIAL_RESULT = "PARTIAL_RESULT";

    /**
     * 网络协议
     */
    public static final String PROTOCOL = "PROTOCOL";

    public static final String WAKEUP_FILE="WAKEUP_FILE";
    public static final String WAKEUP_THRESSHOLD="WAKEUP_THRESSHOLD";

    public static final String VAD_RES="VAD_RES";

    public static final String PHRASE_LIST="PHRASE_LIST";


}
