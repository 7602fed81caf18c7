package com.jd.read.engine.reader.tts.voice;

import android.content.Context;
import android.text.TextUtils;

import com.jd.read.engine.reader.tts.TTSMode;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The voices of the speech engine, and the one chosen. The online engine has a female ("0") and
 * a male ("1") voice (SpKey.READER_TTS_JD_LANGUAGE); the device engine a female ("") and a male
 * ("xiaofeng") voice (SpKey.READER_TTS_OFFLINE_LANGUAGE) and the other voices of the list
 * (SpKey.READER_TTS_BAIDU_LANGUAGE, empty while a male or female voice is chosen).
 */
public class VoiceHelper {

    public static final List<String> VOICE_KEYS = Arrays.asList("gentle", "deep", "child", "emotion");
    public static final List<String> VOICE_NAMES = Arrays.asList("温柔女声", "浑厚男声", "童声", "情感女声");
    private static final int[] VOICE_PITCHES = {260, 110, 330, 240};

    private static final String JD_FEMALE = "0";
    private static final String JD_MALE = "1";
    private static final String OFFLINE_FEMALE = "";
    private static final String OFFLINE_MALE = "xiaofeng";

    /** "male", "female", or (device engine only) the key of the other voice chosen. */
    public static String getCurrentGender(Context context, TTSMode mode) {
        if (mode == TTSMode.JD_TTS_ON) {
            return JD_MALE.equals(SpUtils.getString(context, SpKey.READER_TTS_JD_LANGUAGE, JD_FEMALE)) ? "male" : "female";
        }
        String other = SpUtils.getString(context, SpKey.READER_TTS_BAIDU_LANGUAGE, "");
        if (!TextUtils.isEmpty(other)) {
            return other;
        }
        return OFFLINE_MALE.equals(SpUtils.getString(context, SpKey.READER_TTS_OFFLINE_LANGUAGE, OFFLINE_FEMALE)) ? "male" : "female";
    }

    public static String getVoiceForGender(String gender, TTSMode mode) {
        boolean male = "male".equals(gender);
        if (mode == TTSMode.JD_TTS_ON) {
            return male ? JD_MALE : JD_FEMALE;
        }
        return male ? OFFLINE_MALE : OFFLINE_FEMALE;
    }

    /** Stores the voice chosen for the online (jd) or the device engine. */
    public static void saveVoice(Context context, boolean jd, String voice) {
        if (voice == null) {
            voice = "";
        }
        if (jd) {
            SpUtils.putString(context, SpKey.READER_TTS_JD_LANGUAGE, voice);
        } else if (VOICE_KEYS.contains(voice)) {
            SpUtils.putString(context, SpKey.READER_TTS_BAIDU_LANGUAGE, voice);
        } else {
            SpUtils.putString(context, SpKey.READER_TTS_OFFLINE_LANGUAGE, voice);
            SpUtils.putString(context, SpKey.READER_TTS_BAIDU_LANGUAGE, "");
        }
    }

    /** The pitch, in Hz, of the voice chosen for the engine. */
    public static int getPitch(Context context, TTSMode mode) {
        String gender = getCurrentGender(context, mode);
        int index = VOICE_KEYS.indexOf(gender);
        if (index >= 0) {
            return VOICE_PITCHES[index];
        }
        return "male".equals(gender) ? 130 : 220;
    }
}
