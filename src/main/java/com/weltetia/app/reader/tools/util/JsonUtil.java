package com.weltetia.app.reader.tools.util;

/**
 * The bookstore's name for JsonUtils.
 */
public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> cls) {
        return JsonUtils.fromJson(json, cls);
    }
}
