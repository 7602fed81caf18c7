package com.jd.app.reader.imagekit.cache.memory.impl;

/**
 * The default memory cache: least recently used bitmaps go first once the byte limit is passed.
 */
public class LimitedMemoryCache extends BaseLruCache {

	public LimitedMemoryCache(int maxSize) {
		super(maxSize);
	}
}
