/*
 * Public facade that forwards each call to CacheManager: values are UTF-8 strings keyed by name,
 * kept without expiry by put and putString or with a sliding lifetime by putWithLiveTime.
 * putString and getString are aliases of put and get. Stored paths resolve against the directory
 * passed to setCacheDir.
 */
package com.weltetia.app.reader.tools.cache;

public class CacheUtils {

    public static void put(String fileName, String value) {
        CacheManager.put(fileName, value);
    }

    public static String get(String fileName) {
        return CacheManager.getString(fileName);
    }

    public static void setCacheDir(String cacheDir) {
        CacheManager.setCacheDir(cacheDir);
    }

    public static boolean exists(String fileName) {
        return CacheManager.isExist(fileName);
    }

    public static boolean remove(String fileName) {
        return CacheManager.remove(fileName);
    }

    public static void putWithLiveTime(String fileName, String value, long timeOut) {
        CacheManager.putWithLiveTime(fileName, value, timeOut);
    }

    public static long getLastVisitTime(String fileName) {
        return CacheManager.getLastVisitTime(fileName);
    }

    public static void putString(String fileName, String value) {
        put(fileName, value);
    }

    public static String getString(String fileName) {
        return get(fileName);
    }
}
