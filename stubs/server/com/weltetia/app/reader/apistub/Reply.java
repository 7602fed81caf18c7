// Part of the API server stand-in: one answer (the JSON envelope the app's parsers read, an HTTP error, or a file).
package com.weltetia.app.reader.apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app reads "result_code" (0 is success) and "message" at the top of every answer, and the
 * payload under "data".
 */
public final class Reply {
    /** The result code the app reads as "not signed in" (it opens the login screen). */
    public static final int NOT_SIGNED_IN = 3;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final int status;
    final String contentType;
    private final byte[] raw;
    private final JsonObject json;
    Map<String, String> headers;

    private Reply(int status, String contentType, byte[] raw, JsonObject json) {
        this.status = status;
        this.contentType = contentType;
        this.raw = raw;
        this.json = json;
    }

    /** result_code 0 with the data (null leaves "data" null). */
    public static Reply ok(JsonElement data) {
        JsonObject root = envelope(0, "success");
        root.add("data", data);
        return new Reply(200, "application/json; charset=utf-8", null, root);
    }

    /** A non-zero result_code with its message and no data, as HTTP 200. */
    public static Reply fail(int resultCode, String message) {
        return new Reply(200, "application/json; charset=utf-8", null, envelope(resultCode, message));
    }

    /** A whole JSON answer of the area's own shape (for the few APIs with another envelope). */
    public static Reply json(JsonObject root) {
        return new Reply(200, "application/json; charset=utf-8", null, root);
    }

    /** An HTTP error status with a plain-text body. */
    public static Reply status(int httpStatus, String text) {
        return new Reply(httpStatus, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    /** A file or image. */
    public static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(200, contentType, bytes, null);
    }

    public Reply header(String name, String value) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(name, value);
        return this;
    }

    /** The JSON answer before it is sent (null for files and errors). */
    public JsonObject json() {
        return json;
    }

    /** The answer's bytes: JSON enciphered under the key when the request came enciphered. */
    byte[] bytes(String key) {
        if (json == null) {
            return raw;
        }
        byte[] text = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        return key != null ? Call.encipher(text, key) : text;
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject root = new JsonObject();
        root.addProperty("result_code", code);
        root.addProperty("message", message);
        return root;
    }
}
