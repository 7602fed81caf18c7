package com.weltetia.app.reader.tools.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * JSON to and from objects through one shared Gson. Reads give null for empty or malformed
 * input, so callers test the result for null.
 */
public class JsonUtils {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T fromJsonList(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }

    public static String toJsonList(Object list) {
        return toJson(list);
    }
}
