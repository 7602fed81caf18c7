package com.weltetia.app.reader.data.database.dao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plugin types (the server id of a JDPluginModel) and the installed version of each plugin's
 * files, which the paths of those files are built from.
 */
public class JDPluginTag {

    public static final long plugin_EPUB_Type = 1;
    public static final long plugin_PDF_Type = 2;
    public static final long plugin_TTS_Type = 3;
    public static final long plugin_Dictionary_Type = 4;
    public static final long plugin_Office_Type = 5;
    public static final long plugin_Segment_Type = 6;

    private static final String PREFS = "plugin_versions";
    private static final String EPUB_SO_VERSION = "epub_so_version";
    private static final String PDF_SO_VERSION = "pdf_so_version";
    private static final String TTS_SO_VERSION = "tts_so_version";
    private static final String DICT_VERSION = "dict_version";
    private static final String WORDS_SEG_VERSION = "words_seg_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static long get(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    private static void set(Context context, String key, long version) {
        prefs(context).edit().putLong(key, version).apply();
    }

    public static long getEpubSoVersion(Context context) {
        return get(context, EPUB_SO_VERSION);
    }

    public static void setEpubSoVersion(Context context, long version) {
        set(context, EPUB_SO_VERSION, version);
    }

    public static long getPdfSoVersion(Context context) {
        return get(context, PDF_SO_VERSION);
    }

    public static void setPdfSoVersion(Context context, long version) {
        set(context, PDF_SO_VERSION, version);
    }

    public static long getTTSSoVersion(Context context) {
        return get(context, TTS_SO_VERSION);
    }

    public static void setTTSSoVersion(Context context, long version) {
        set(context, TTS_SO_VERSION, version);
    }

    public static long getDictVersion(Context context) {
        return get(context, DICT_VERSION);
    }

    public static void setDictVersion(Context context, long version) {
        set(context, DICT_VERSION, version);
    }

    public static void setWordsSegVersion(Context context, long version) {
        set(context, WORDS_SEG_VERSION, version);
    }
}
