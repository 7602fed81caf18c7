package com.jd.app.reader.imagekit.cache.memory.impl;

import android.graphics.Bitmap;

import com.jd.app.reader.imagekit.cache.memory.MemoryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache limited to a number of bytes of bitmap data. When a put goes over the limit, the
 * least recently used bitmaps are dropped. All methods lock this instance.
 */
public class BaseLruCache implements MemoryCache {

	private final LinkedHashMap<String, Bitmap> map;
	private final int maxSize;
	private int size;

	public BaseLruCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
		this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
	}

	@Override
	public final Bitmap get(String key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		synchronized (this) {
			return map.get(key);
		}
	}

	@Override
	public final boolean put(String key, Bitmap value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		synchronized (this) {
			size += sizeOf(value);
			Bitmap previous = map.put(key, value);
			if (previous != null) {
				size -= sizeOf(previous);
			}
		}
		trimToSize(maxSize);
		return true;
	}

	private void trimToSize(int maxSize) {
		synchronized (this) {
			Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
			while (size > maxSize && it.hasNext()) {
				Map.Entry<String, Bitmap> toEvict = it.next();
				size -= sizeOf(toEvict.getValue());
				it.remove();
			}
		}
	}

	@Override
	public final Bitmap remove(String key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		synchronized (this) {
			Bitmap previous = map.remove(key);
			if (previous != null) {
				size -= sizeOf(previous);
			}
			return previous;
		}
	}

	/** A copy of the keys, least recently used first. */
	@Override
	public Collection<String> keys() {
		synchronized (this) {
			return new ArrayList<String>(map.keySet());
		}
	}

	@Override
	public void clear() {
		trimToSize(-1);
	}

	private int sizeOf(Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public synchronized final String toString() {
		return String.format("LruCache[maxSize=%d]", maxSize);
	}
}
