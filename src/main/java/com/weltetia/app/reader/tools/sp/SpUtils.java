package com.weltetia.app.reader.tools.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * App preferences by SpKey, in one SharedPreferences file. Keys marked per user get the current
 * pin (UserKey.USER_PIN) appended, so each account reads and writes its own value.
 */
public class SpUtils {
    static final String FILE_NAME = "reader_settings";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored name of a key: its enum name, plus "_" and the pin for per-user keys.
     */
    public static String keyName(Context context, SpKey key) {
        if (!key.isPerUser()) {
            return key.name();
        }
        String pin = SpHelper.getString(context, UserKey.USER_PIN, "");
        return TextUtils.isEmpty(pin) ? key.name() : key.name() + "_" + pin;
    }

    public static boolean getBoolean(Context context, SpKey key, boolean def) {
        return prefs(context).getBoolean(keyName(context, key), def);
    }

    public static void putBoolean(Context context, SpKey key, boolean value) {
        prefs(context).edit().putBoolean(keyName(context, key), value).apply();
    }

    public static int getInt(Context context, SpKey key, int def) {
        return prefs(context).getInt(keyName(context, key), def);
    }

    public static void putInt(Context context, SpKey key, int value) {
        prefs(context).edit().putInt(keyName(context, key), value).apply();
    }

    public static long getLong(Context context, SpKey key, long def) {
        return prefs(context).getLong(keyName(context, key), def);
    }

    public static void putLong(Context context, SpKey key, long value) {
        prefs(context).edit().putLong(keyName(context, key), value).apply();
    }

    public static float getFloat(Context context, SpKey key, float def) {
        return prefs(context).getFloat(keyName(context, key), def);
    }

    public static void putFloat(Context context, SpKey key, float value) {
        prefs(context).edit().putFloat(keyName(context, key), value).apply();
    }

    public static String getString(Context context, SpKey key, String def) {
        return prefs(context).getString(keyName(context, key), def);
    }

    public static void putString(Context context, SpKey key, String value) {
        prefs(context).edit().putString(keyName(context, key), value).apply();
    }

    /**
     * Returns a copy, so callers may change the set they get.
     */
    public static Set<String> getStringSet(Context context, SpKey key, Set<String> def) {
        Set<String> set = prefs(context).getStringSet(keyName(context, key), null);
        return set == null ? def : new HashSet<>(set);
    }

    public static void putStringSet(Context context, SpKey key, Set<String> value) {
        prefs(context).edit().putStringSet(keyName(context, key), value == null ? null : new HashSet<>(value)).apply();
    }

    public static Set<String> getSet(Context context, SpKey key, Set<String> def) {
        return getStringSet(context, key, def);
    }

    public static void putSet(Context context, SpKey key, Set<String> value) {
        putStringSet(context, key, value);
    }

    public static boolean get(Context context, SpKey key, boolean def) {
        return getBoolean(context, key, def);
    }

    public static int get(Context context, SpKey key, int def) {
        return getInt(context, key, def);
    }

    public static long get(Context context, SpKey key, long def) {
        return getLong(context, key, def);
    }

    public static String get(Context context, SpKey key, String def) {
        return getString(context, key, def);
    }

    public static void put(Context context, SpKey key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void put(Context context, SpKey key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, SpKey key, long value) {
        putLong(context, key, value);
    }

    public static void put(Context context, SpKey key, String value) {
        putString(context, key, value);
    }

    public static void remove(Context context, SpKey key) {
        prefs(context).edit().remove(keyName(context, key)).apply();
    }

    /**
     * The new-team remind is shown once: marking it shown drops the stored team id.
     */
    public static void markTeamRemindShown(Context context, SpKey key) {
        remove(context, key);
    }
}
