package com.jd.app.reader.imagekit.cache.disc.impl;

import com.jd.app.reader.imagekit.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Disk cache with no limit on its size: files stay until they are removed or cleared.
 */
public class UnlimitedDiskCache extends BaseDiskCache {

	public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
	}
}
