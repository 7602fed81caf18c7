// Part of the API server stand-in: one request as the areas read it (path, parameters, cookies, body, session user).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The query string, a form body and the fields of an encrypted request (enc=1: "params" holds the
 * query, the body the JSON) all land in {@link #param}. Enciphered as the app's cipher does (AES
 * under the MD5 of its key, Base64), they are deciphered and the reply goes out enciphered as well.
 */
public final class Call {
    public final ApiStubServer server;
    public final String method;
    public final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, String> cookies = new HashMap<>();
    private final HttpExchange exchange;
    private final String body;
    boolean encoded;
    /** The app's cipher key (SignatureBuilder.getSignKey) for the request's "app" type. */
    String key;
    Map<String, String> vars;

    Call(ApiStubServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String p = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
        this.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        parseQuery(exchange.getRequestURI().getRawQuery());
        String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(raw);
        }
        if ("1".equals(params.get("enc"))) {
            String app = params.get("app");
            key = "tob-college".equals(app) ? "<COLLEGE_APP_ID>tob-college<COLLEGE_APP_SECRET>"
                    : "<APP_ID>" + app + ("tob".equals(app) ? "<TOB_APP_SECRET>" : "<DEFAULT_APP_SECRET>");
            String query = params.get("params");
            if (query != null) {
                String plain = decipher(query, key);
                encoded = plain != null;
                parseQuery(encoded ? plain : query);
            }
            String plainBody = decipher(raw, key);
            if (plainBody != null) {
                encoded = true;
                raw = plainBody;
            }
        }
        this.body = raw;
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String line : cookieHeaders) {
                for (String pair : line.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
    }

    /** A request parameter (query, form or encrypted params), or null. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public long longParam(String name, long fallback) {
        try {
            return Long.parseLong(param(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int intParam(String name, int fallback) {
        return (int) longParam(name, fallback);
    }

    /** A header's value; the HTTP server reads its bytes as Latin-1, the app sends UTF-8. */
    public String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? null : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /** A {name} segment of the route's pattern. */
    public String pathVar(String name) {
        return vars.get(name);
    }

    public long pathLong(String name) {
        return Long.parseLong(vars.get(name));
    }

    public String body() {
        return body;
    }

    /** The body as a JSON object; an empty object when it is empty or no object. */
    public JsonObject json() {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A field of the JSON body, else the request parameter of that name. */
    public String field(String name) {
        JsonElement e = json().get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return param(name);
    }

    /** The signed-in user the session cookie (wskey or jdread_token) names, or null. */
    public JsonObject user() {
        JsonObject user = server.data().sessionUser(cookie("wskey"));
        return user != null ? user : server.data().sessionUser(cookie("jdread_token"));
    }

    /** The signed-in user's pin, or null. */
    public String pin() {
        JsonObject user = user();
        return user == null ? null : user.get("pin").getAsString();
    }

    /** Makes a server path of the data ("/img/x.png") absolute for this server; other text stays. */
    public String url(String value) {
        return value != null && value.startsWith("/") ? server.baseUrl() + value : value;
    }

    /**
     * One page of a list, from the page (1 on) and page_size parameters: the data object holds the
     * items under listKey and currentPage, pageSize, totalPage and total.
     */
    public JsonObject page(JsonArray items, String listKey, int defaultSize) {
        int size = Math.max(1, intParam("page_size", defaultSize));
        int page = Math.max(1, intParam("page", 1));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            slice.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(listKey, slice);
        data.addProperty("currentPage", page);
        data.addProperty("pageSize", size);
        data.addProperty("totalPage", (items.size() + size - 1) / size);
        data.addProperty("total", items.size());
        return data;
    }

    private void parseQuery(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
    }

    /** The text an enciphered value holds, or null when the value is plain (a query or JSON). */
    private static String decipher(String value, String key) {
        if (value == null || value.isEmpty() || value.startsWith("{") || value.startsWith("[")) {
            return null;
        }
        try {
            return new String(AudioApi.cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(value.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
