package com.jd.app.reader.imagekit.cache.disc.impl.ext;

import com.jd.app.reader.imagekit.cache.disc.impl.BaseDiskCache;
import com.jd.app.reader.imagekit.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Disk cache kept under a total size and a file count (0 means no limit of that kind). A read
 * marks a file as used; after each save the least recently used files are deleted until both
 * limits hold.
 */
public class LimitedDiskCache extends BaseDiskCache {

	private final long maxSize;
	private final int maxFileCount;

	public LimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator, long cacheMaxSize,
			int cacheMaxFileCount) throws IOException {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
		if (cacheMaxSize < 0 || cacheMaxFileCount < 0) {
			throw new IllegalArgumentException("cache limits must not be negative");
		}
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new IOException("Can't create cache directory " + cacheDir);
		}
		this.maxSize = cacheMaxSize;
		this.maxFileCount = cacheMaxFileCount;
	}

	@Override
	public File get(String imageUri) {
		File file = super.get(imageUri);
		if (file != null) {
			file.setLastModified(System.currentTimeMillis());
		}
		return file;
	}

	@Override
	protected synchronized void onSaved(File file) {
		file.setLastModified(System.currentTimeMillis());
		File[] files = file.getParentFile() == null ? null : file.getParentFile().listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		final Map<File, Long> modified = new HashMap<File, Long>();
		for (File f : files) {
			size += f.length();
			modified.put(f, f.lastModified());
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(modified.get(a), modified.get(b));
			}
		});
		int count = files.length;
		for (File f : files) {
			boolean tooBig = maxSize > 0 && size > maxSize;
			boolean tooMany = maxFileCount > 0 && count > maxFileCount;
			if (!tooBig && !tooMany) {
				break;
			}
			if (f.equals(file)) {
				continue;
			}
			long length = f.length();
			if (f.delete()) {
				size -= length;
				count--;
			}
		}
	}
}
