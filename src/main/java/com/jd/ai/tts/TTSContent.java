package com.jd.ai.tts;

/**
 * 语音合成content信息
 */
public class TTSContent {
    /**
     * 放音
     */
    public static final String TEXT = "TEXT";
    /**
     * URL
     */
    public static final String URL = "URL";

    /**
     * 要播放的语言
     */
    public static final String LANGUAGE = "LANGUAGE";

    /**
     * 语速
     */
    public static final String SPEED = "SPEED";

    /**
     * 音量
     */
    public static final String VOLUME = "VOLUME";

    /**
     * 音调
     */
    public static final String TIM = "TIM";

    /**
     * 音频格式
     */
    public static final String AUDIO_FORMAT = "AUDIO_FORMAT";

    /**
     * 声音是否为流模式
     */
    public static final String STREAME = "STREAM";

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
     * 采样率
     */
    public static final String SAMPLE = "SAMPLE";
}
