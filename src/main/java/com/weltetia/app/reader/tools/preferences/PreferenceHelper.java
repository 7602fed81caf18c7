/*
 * Process-wide singleton around one private SharedPreferences file holding int, long and string
 * values. Every method first calls initPrefs, which opens the file and a single shared Editor from
 * the first context given; later context arguments are ignored. Reads return the default when the
 * key is missing.
 */
package com.weltetia.app.reader.tools.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile PreferenceHelper instance;
    private SharedPreferences.Editor editor = null;
    private SharedPreferences prefs = null;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    public void putInt(Context ctx, String key, int value) {
        initPrefs(ctx);
        editor.putInt(key, value);
        // commit writes on the calling thread, and its success result is discarded.
        editor.commit();
    }

    public void putLong(Context ctx, String key, long value) {
        initPrefs(ctx);
        editor.putLong(key, value);
        editor.commit();
    }

    private void initPrefs(Context ctx) {
        if (prefs == null || editor == null) {
            prefs = ctx.getSharedPreferences("JDBookPreferences", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public void putString(Context ctx, String key, String value) {
        initPrefs(ctx);
        editor.putString(key, value);
        editor.commit();
    }

    public int getInt(Context ctx, String key, int def) {
        initPrefs(ctx);
        return prefs.getInt(key, def);
    }

    public long getLong(Context ctx, String key, long def) {
        initPrefs(ctx);
        return prefs.getLong(key, def);
    }
}
