package com.jd.app.reader.imageloader.core.assist;

/**
 * Where a displayed bitmap came from.
 */
public enum LoadedFrom {
	NETWORK, DISC_CACHE, MEMORY_CACHE
}
