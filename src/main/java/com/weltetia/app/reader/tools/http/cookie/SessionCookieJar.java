/*
 * Supplies cookies to OkHttp by merging a persistent CookieStore with an in-memory map keyed by
 * cookie name. Both are static, so every instance and the static helpers share them. The
 * constructor sets the store, and the helpers only see a store after some instance has been built.
 * Response cookies are saved only to the store. The in-memory map is filled only through
 * addCookie, which the constructor calls to seed the token cookie it finds in the store.
 */
package com.weltetia.app.reader.tools.http.cookie;

import android.text.TextUtils;

import com.weltetia.app.reader.tools.http.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SessionCookieJar implements CookieJar {

    /**
     * Holds at most one cookie per name; a later addCookie with the same name replaces the earlier
     * cookie.
     */
    private static Map<String, Cookie> cookies = new HashMap<String, Cookie>();

    private static CookieStore cookieStore;

    public static synchronized void addCookie(Cookie cookie) {
        if (cookie == null || TextUtils.isEmpty(cookie.name())) {
            return;
        }
        cookies.put(cookie.name(), cookie);
    }

    public static synchronized void clearCookies() {
        cookies.clear();
    }

    public static synchronized String getWsKey() {
        if (cookies != null) {
            Cookie cookie = cookies.get("wskey");
            if (cookie != null) {
                return cookie.value();
            }
        }
        return "";
    }

    public static void clearStore() {
        if (cookieStore != null) {
            cookieStore.removeAll();
        }
    }

    public SessionCookieJar(CookieStore cookieStore) {
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null!");
        }
        SessionCookieJar.cookieStore = cookieStore;
        // Copies a stored token cookie into the in-memory map, rebuilt with a fixed domain, so
        // that loadForRequest sends it with every URL.
        String jdreadCookie = getCookieValue("jdread_token");
        if (!TextUtils.isEmpty(jdreadCookie)) {
            Cookie.Builder builder = new Cookie.Builder();
            builder.name("jdread_token");
            builder.value(jdreadCookie);
            builder.domain("reader.example");
            SessionCookieJar.addCookie(builder.build());
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // Store cookies that match the URL are collected by name first; putAll then lets in-memory
        // cookies override them. For example, if the store and the map both hold a cookie named a,
        // only the in-memory one is sent.
        List<Cookie> storeCookies = cookieStore.getCookies(url);
        Map<String, Cookie> setCookies = new HashMap<String, Cookie>();
        if (storeCookies != null) {
            for (Cookie cookie : storeCookies) {
                if (cookie != null && !TextUtils.isEmpty(cookie.name())) {
                    setCookies.put(cookie.name(), cookie);
                }
            }
        }
        if (cookies != null) {
            setCookies.putAll(cookies);
        }
        return new ArrayList<Cookie>(setCookies.values());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Only the store receives response cookies; the in-memory map stays as it is.
        cookieStore.saveFromResponse(url, cookies);
    }

    /**
     * Scans every stored cookie whatever its URL and returns the value of the first one with that
     * name, or an empty string when there is none.
     */
    public static String getCookieValue(String key) {
        String value = "";
        if (cookieStore != null && cookieStore.getAllCookies() != null
                && cookieStore.getAllCookies().size() > 0 && !TextUtils.isEmpty(key)) {

            for (int i = 0; i < cookieStore.getAllCookies().size(); i++) {
                Cookie cookie = cookieStore.getAllCookies().get(i);
                if (cookie.name().equals(key)) {
                    value = cookie.value();
                    break;
                }
            }
        }
        return value;
    }

    public static synchronized boolean hasWsKey() {
        return cookies != null && cookies.containsKey("wskey");
    }

    /**
     * Runs the same store scan as getCookieValue but reports only presence; hasWsKey, by contrast,
     * checks the in-memory map.
     */
    public static boolean hasCookie(String cookieKey) {
        if (cookieStore == null || cookieStore.getAllCookies() == null
                || cookieStore.getAllCookies().size() <= 0 || TextUtils.isEmpty(cookieKey)) {
            return false;
        }

        for (int i = 0; i < cookieStore.getAllCookies().size(); i++) {
            Cookie cookie = cookieStore.getAllCookies().get(i);
            if (cookie.name().equals(cookieKey)) {
                return true;
            }
        }
        return false;
    }

}
