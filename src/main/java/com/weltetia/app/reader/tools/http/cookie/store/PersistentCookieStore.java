/*
 * Keeps OkHttp cookies in memory, grouped by exact request host and keyed by name@domain, and
 * mirrors them in a private SharedPreferences file. Each host has an entry holding a comma-joined
 * list of its cookie keys, and each cookie has a "cookie_"+key entry holding its serialized
 * SerializableHttpCookie as uppercase hex. The constructor rebuilds the map from these entries,
 * and saving and removing update memory and preferences together with synchronous commits.
 */
package com.weltetia.app.reader.tools.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {
	private final HashMap<String, ConcurrentHashMap<String, Cookie>> cookieMap;
	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences("ok_http_cookie", Context.MODE_PRIVATE);
		cookieMap = new HashMap<String, ConcurrentHashMap<String, Cookie>>();
		Map<String, ?> prefsMap = prefs.getAll();
		for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
			// Entries without the "cookie_" prefix are host lists; each listed key is looked up in
			// its own entry, and only cookies that decode are loaded, so a host whose cookies all
			// fail to decode gets no map.
			if (entry.getValue() != null && !entry.getKey().startsWith("cookie_")) {
				String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
				for (String name : cookieNames) {
					String encodedCookie = prefs.getString("cookie_" + name, null);
					if (encodedCookie != null) {
						Cookie decodedCookie = deserializeCookie(encodedCookie);
						if (decodedCookie != null) {
							if (!cookieMap.containsKey(entry.getKey())) {
								cookieMap.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
							}
							cookieMap.get(entry.getKey()).put(name, decodedCookie);
						}
					}
				}

			}
		}
	}

	/**
	 * Cookies with the same name and domain share one key, so a later one replaces the earlier
	 * one.
	 */
	private String cookieKey(Cookie cookie) {
		return cookie.name() + "@" + cookie.domain();
	}

	private static boolean isExpired(Cookie cookie) {
		return cookie.expiresAt() < System.currentTimeMillis();
	}

	private boolean isKeyInUse(String name) {
		for (ConcurrentHashMap<String, Cookie> hostCookies : cookieMap.values()) {
			if (hostCookies.containsKey(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<Cookie> getCookies(HttpUrl uri) {
		ArrayList<Cookie> ret = new ArrayList<Cookie>();
		// Matches the host string exactly, with no domain or path matching; expired cookies are
		// deleted from memory and preferences during iteration, which the concurrent inner map
		// allows, and an exception ends the scan and returns what was gathered so far.
		if (cookieMap.containsKey(uri.host()))
			try {
				for (Cookie cookie : cookieMap.get(uri.host()).values()) {
					if (isExpired(cookie)) {
						removeCookie(uri, cookie);
					} else {
						ret.add(cookie);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return ret;
	}

	@Override
	public boolean removeAll() {
		SharedPreferences.Editor prefsWriter = prefs.edit();
		// Clears every preference in the file, host lists and cookie entries alike, then the
		// in-memory map.
		prefsWriter.clear();
		prefsWriter.commit();
		cookieMap.clear();
		return true;
	}

	protected byte[] hexStringToBytes(String hexString) {
		int len = hexString.length();
		byte[] data = new byte[len / 2];
		// Two hex digits per byte, high digit first: "0A" gives (0<<4)+10 = 10, "FF" gives 255,
		// cast to byte -1.
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString
					.charAt(i + 1), 16));
		}
		return data;
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		if (!cookieMap.containsKey(url.host())) {
			cookieMap.put(url.host(), new ConcurrentHashMap<String, Cookie>());
		}
		for (Cookie cookie : cookies) {
			// An already-expired cookie in a response deletes the stored one with the same
			// name@domain instead of being saved.
			if (isExpired(cookie)) {
				removeCookie(url, cookie);
			} else {
				saveCookie(url, cookie, cookieKey(cookie));
			}
		}
	}

	private void saveCookie(HttpUrl url, Cookie cookie, String name) {
		cookieMap.get(url.host()).put(name, cookie);

		SharedPreferences.Editor prefsWriter = prefs.edit();
		// The host entry is rewritten with the full current key set each time, so it matches the
		// in-memory map.
		prefsWriter.putString(url.host(), TextUtils.join(",", cookieMap.get(url.host()).keySet()));
		prefsWriter.putString("cookie_" + name, serializeCookie(new SerializableHttpCookie(cookie)));
		prefsWriter.commit();
	}
	
	
	public boolean removeCookie(HttpUrl url, Cookie cookie) {

		String name = cookieKey(cookie);
		
		if (cookieMap.containsKey(url.host()) && cookieMap.get(url.host()).containsKey(name)) {
			cookieMap.get(url.host()).remove(name);

			SharedPreferences.Editor prefsWriter = prefs.edit();
			// A "cookie_" entry is shared by every host listing the same key, so it is removed
			// only when no host map still holds that key.
			if (prefs.contains("cookie_" + name) && !isKeyInUse(name)) {
				prefsWriter.remove("cookie_" + name);
			}
			prefsWriter.putString(url.host(), TextUtils.join(",", cookieMap.get(url.host()).keySet()));
			prefsWriter.commit();

			return true;
		} else {
			return false;
		}
	}

	@Override
	public List<Cookie> getAllCookies() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (String key : cookieMap.keySet()) {
			cookies.addAll(cookieMap.get(key).values());
		}
		return cookies;
	}

	protected String serializeCookie(SerializableHttpCookie cookie) {
		if (cookie == null)
			return null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ObjectOutputStream outputStream = new ObjectOutputStream(os);
			outputStream.writeObject(cookie);
		} catch (IOException e) {
			return null;
		}

		return bytesToHexString(os.toByteArray());
	}

	protected Cookie deserializeCookie(String cookieString) {
		byte[] bytes = hexStringToBytes(cookieString);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		Cookie cookie = null;
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			// An I/O or class error leaves cookie null, which the constructor skips.
			cookie = ((SerializableHttpCookie) objectInputStream.readObject()).getCookie();
		} catch (IOException e) {

		} catch (ClassNotFoundException e) {

		}

		return cookie;
	}

	protected String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte element : bytes) {
			// Masking gives 0..255; values below 16 get a leading zero so each byte is two digits,
			// e.g. 10 becomes "0a", then "0A".
			int v = element & 0xff;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}

		return sb.toString().toUpperCase(Locale.US);
	}
}
