package com.jd.app.reader.imagekit.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Decoded bitmaps held in memory under their cache keys.
 */
public interface MemoryCache {

	boolean put(String key, Bitmap value);

	Bitmap get(String key);

	Bitmap remove(String key);

	Collection<String> keys();

	void clear();
}
