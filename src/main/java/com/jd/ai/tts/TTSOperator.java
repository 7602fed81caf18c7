package com.jd.ai.tts;

/**
 * 语音合成操作
 */
public class TTSOperator {

    /**
     * 开始
     */
    public static final String START = "TTS.START";

    /**
     * 停止
     */
    public static final String STOP = "TTS.STOP";

    /**
     * 暂停
     */
    public static final String PAUSE = "TTS.PAUSE";

    /**
     * 恢复
     */
    public static final String RESUME = "TTS.RESUME";

}
