package com.weltetia.app.reader.tools.http.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * CookieStore interface
 * 
 */
public interface CookieStore {
	/**
	 * Adds the cookies of a response to the store.
	 * 
	 * @param uri
	 *            - The {@code HttpUrl} the cookies associated to.
	 * @param cookies
	 *            - The cookies list associated to a given {@code HttpUrl}
	 */
	void saveFromResponse(HttpUrl uri, List<Cookie> cookies);

	/**
	 * Retrieve cookies associated to a given {@code HttpUrl}
	 * 
	 * @param uri
	 *            - The {@code HttpUrl} to retrieve the cookies for
	 * @return A list with the cookies associated to the given {@code HttpUrl}
	 */
	List<Cookie> getCookies(HttpUrl uri);

	/** Retrieve all the cookies in the cookies store */
	List<Cookie> getAllCookies();

	/**
	 * Remove all of the cookies in the cookies store
	 * @return true 
	 */
	boolean removeAll();

}
