/*
 * Stores the URL, tag, query parameters and headers shared by the request types and turns them
 * into OkHttp parts. Parameters and headers pass two filters. The first runs when they are added
 * and drops entries a ConcurrentHashMap cannot hold. The second runs when a subclass reads them
 * during build. Headers keep only non-empty names and values. Query parameters keep empty-string
 * values; getQueryParams drops those and getQueryParamsCopy keeps them.
 */
package com.weltetia.app.reader.tools.http.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * Holds the URL, tag, query parameters and headers of a request; subclasses turn them into an
 * OkHttp Request in build.
 */
public abstract class BaseRequest {
    protected BaseRequest() {

    }

    private Object tag;

    private String url;

    public abstract Request build();

    /**
     * ConcurrentHashMap rejects null keys and values, which is why null values are filtered out
     * before putAll.
     */
    private Map<String, String> queryParams = new ConcurrentHashMap<String, String>();

    private Map<String, String> headers = new ConcurrentHashMap<String,String>();

    /**
     * Returns null for null or empty input. Otherwise returns a new map without null or empty
     * keys or null values, with other values kept as they are.
     */
    private Map<String, String> removeEmptyKeys(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return null;
        }
        // Entries are filtered into a new map, so the caller's map is left untouched.
        Map<String, String> validMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key) || entry.getValue() == null) {
                continue;
            }
            validMap.put(entry.getKey(), entry.getValue());
        }
        return validMap;
    }

    /**
     * This filter is stricter than removeEmptyKeys because it also drops empty-string values; for
     * example {a=1, b=""} becomes {a=1}.
     */
    private Map<String, String> removeEmptyEntries(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return null;
        }
        Map<String, String> validMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            validMap.put(entry.getKey(), entry.getValue());
        }
        return validMap;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addQueryParams(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            if (this.queryParams == null) {
                queryParams = new ConcurrentHashMap<String, String>();
            }
            Map<String, String> props = removeEmptyKeys(map);
            if (props != null && props.size() > 0) {
                // Keys that are already present are overwritten by the newer value.
                queryParams.putAll(props);
            }
        }
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Empty values are dropped, so setting a header to an empty string does not clear it, and the
     * earlier value remains.
     */
    public void addHeaders(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            if (this.headers == null) {
                headers = new ConcurrentHashMap<String, String>();
            }
            Map<String, String> props = removeEmptyEntries(map);
            if (props != null && props.size() > 0) {
                headers.putAll(props);
            }
        }
    }

    /**
     * Returns a fresh map without empty keys or values; for example {q=x, p=""} gives {q=x}.
     */
    protected Map<String, String> getQueryParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    /**
     * Unlike getQueryParams, this keeps empty-string values, so {q=x, p=""} comes back whole.
     */
    protected Map<String, String> getQueryParamsCopy() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    // Empty strings and control characters are not allowed in headers, nor non-ASCII ones in a
    // name; a value may hold non-ASCII text (a search key), which goes out as UTF-8
    private boolean hasInvalidChars(String input, boolean name) {
        if (TextUtils.isEmpty(input)) {
            return true;
        }
        int len = input.length();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            // Control characters fail, a tab (0x09) as well.
            if (ch <= 0x1f || ch == 0x7f || (name && ch > 0x7f)) {
                return true;
            }
        }
        return false;
    }

    protected Headers buildHeaders() {
        Headers.Builder hBuilder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // An entry that fails either check is left out of the headers, and the build goes
                // on.
                if (hasInvalidChars(key, true) || hasInvalidChars(value, false)) {
                    String error = "Error Header--->" + key + ":" + value;
                } else {
                    // addUnsafeNonAscii lets OkHttp accept the non-ASCII values allowed above,
                    // which the plain add method rejects.
                    hBuilder.addUnsafeNonAscii(entry.getKey(), entry.getValue());
                }
            }
        }
        return hBuilder.build();
    }
}
