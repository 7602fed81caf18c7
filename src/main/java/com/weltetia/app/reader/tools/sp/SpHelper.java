package com.weltetia.app.reader.tools.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the signed-in account (UserKey), kept in their own file; the SpKey forms read
 * and write the app preferences through SpUtils.
 */
public class SpHelper {
    private static final String USER_FILE_NAME = "reader_user";

    private static SharedPreferences userPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(USER_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, UserKey key, String def) {
        return userPrefs(context).getString(key.name(), def);
    }

    public static void putString(Context context, UserKey key, String value) {
        userPrefs(context).edit().putString(key.name(), value).apply();
    }

    public static boolean getBoolean(Context context, SpKey key, boolean def) {
        return SpUtils.getBoolean(context, key, def);
    }
}
