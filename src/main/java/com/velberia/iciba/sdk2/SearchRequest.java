/*
 * Carries one lookup's word, its callback and the response stream the worker stores on it.
 */
package com.velberia.iciba.sdk2;

import com.velberia.iciba.sdk2.interfaces.IKSCibaQueryResult;

import java.io.InputStream;
import java.util.ArrayList;

final class SearchRequest {
	public String word = null;
	public InputStream responseStream = null;
	public IKSCibaQueryResult callback;
	public boolean online = false;
	public ArrayList results = null;

	public SearchRequest(QueryEngine engine, String word,
			ArrayList results, IKSCibaQueryResult callback) {
		this.word = word;
		// The engine and results arguments are not kept; results starts null and online starts
		// true.
		this.results = null;
		this.online = true;
		this.callback = callback;
	}
}
