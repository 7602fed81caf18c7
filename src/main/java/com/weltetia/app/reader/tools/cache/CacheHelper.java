package com.weltetia.app.reader.tools.cache;

/**
 * Strings kept in the app cache (CacheUtils) by key.
 */
public class CacheHelper {
    public static void putString(String key, String value) {
        CacheUtils.put(key, value);
    }

    public static String getString(String key) {
        return CacheUtils.get(key);
    }
}
