/*
 * Static helpers for joining objects into a string and for removing, reading and writing
 * CacheUtils entries by key. The cache helpers ignore empty input.
 */
package com.weltetia.app.reader.bookdetail.notedraft;

import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.cache.CacheUtils;

public class TextHelper {

    /**
     * Null arguments are skipped and the rest use their toString, so concat("a", null, 1) gives
     * "a1".
     */
    public static String concat(Object... objects) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object object : objects) {
            if (object != null) {
                stringBuilder.append(object);
            }
        }
        return stringBuilder.toString();
    }

    public static void showMessage(String message) {
        if (StringUtil.isEmpty(message)) {
            return;
        }
        // Removes the cache entry whose key is the message; nothing is displayed.
        CacheUtils.remove(message);
    }

    public static String readOrEmpty(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        }
        // An empty key yields "" without touching the cache.
        return CacheUtils.get(key);
    }

    public static void savePair(String key, String name) {
        // Nothing is stored unless both key and name are non-empty.
        if (StringUtil.isEmpty(key) || StringUtil.isEmpty(name)) {
            return;
        }
        CacheUtils.put(key, name);
    }
}
