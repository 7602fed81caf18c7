// Stand-in for the login SDK's PreferenceStore: the SDK's own preferences file.
package jd.wjlogin_sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    private static SharedPreferences preferences;

    private PreferenceStore() {
    }

    public static synchronized void init(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("wjlogin_sdk", Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static String getString(String key, String fallback) {
        return preferences == null ? fallback : preferences.getString(key, fallback);
    }

    public static long getLong(String key, long fallback) {
        return preferences == null ? fallback : preferences.getLong(key, fallback);
    }

    public static void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
