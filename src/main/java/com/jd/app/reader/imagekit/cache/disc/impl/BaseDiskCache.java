package com.jd.app.reader.imagekit.cache.disc.impl;

import android.graphics.Bitmap;

import com.jd.app.reader.imagekit.cache.disc.DiskCache;
import com.jd.app.reader.imagekit.cache.disc.naming.DefaultFileNameGenerator;
import com.jd.app.reader.imagekit.cache.disc.naming.FileNameGenerator;
import com.jd.app.reader.imagekit.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache in one directory. A file is written under a temporary name and renamed when it is
 * complete, so a cut download never counts as cached. The fallback directory is used when the
 * cache directory can't be created.
 */
public abstract class BaseDiskCache implements DiskCache {

	public static final int DEFAULT_BUFFER_SIZE = IoUtils.DEFAULT_BUFFER_SIZE;
	public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	public static final int DEFAULT_COMPRESS_QUALITY = 100;

	private static final String TEMP_IMAGE_POSTFIX = ".tmp";

	protected final File cacheDir;
	protected final File fallbackDir;
	protected final FileNameGenerator fileNameGenerator;

	public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		if (cacheDir == null) {
			throw new IllegalArgumentException("cacheDir must not be null");
		}
		this.cacheDir = cacheDir;
		this.fallbackDir = reserveCacheDir;
		this.fileNameGenerator = fileNameGenerator == null ? new DefaultFileNameGenerator() : fileNameGenerator;
	}

	@Override
	public File getDirectory() {
		return cacheDir;
	}

	@Override
	public File get(String imageUri) {
		File file = buildFile(imageUri);
		return file.exists() ? file : null;
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
		File imageFile = buildFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
		boolean loaded = false;
		try {
			OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), DEFAULT_BUFFER_SIZE);
			try {
				loaded = IoUtils.copyStream(imageStream, os, listener, DEFAULT_BUFFER_SIZE);
			} finally {
				IoUtils.closeQuietly(os);
			}
		} finally {
			if (loaded && !tmpFile.renameTo(imageFile)) {
				loaded = false;
			}
			if (!loaded) {
				tmpFile.delete();
			}
		}
		if (loaded) {
			onSaved(imageFile);
		}
		return loaded;
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		File imageFile = buildFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
		OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), DEFAULT_BUFFER_SIZE);
		boolean savedSuccessfully = false;
		try {
			savedSuccessfully = bitmap.compress(DEFAULT_COMPRESS_FORMAT, DEFAULT_COMPRESS_QUALITY, os);
		} finally {
			IoUtils.closeQuietly(os);
			if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
				savedSuccessfully = false;
			}
			if (!savedSuccessfully) {
				tmpFile.delete();
			}
		}
		if (savedSuccessfully) {
			onSaved(imageFile);
		}
		return savedSuccessfully;
	}

	/** Called after a file was stored in the cache. */
	protected void onSaved(File file) {
	}

	@Override
	public boolean remove(String imageUri) {
		return buildFile(imageUri).delete();
	}

	@Override
	public void close() {
	}

	@Override
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** The cache file of the URI, in the cache directory or else in the fallback directory. */
	protected File buildFile(String imageUri) {
		String fileName = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			if (fallbackDir != null && (fallbackDir.exists() || fallbackDir.mkdirs())) {
				dir = fallbackDir;
			}
		}
		return new File(dir, fileName);
	}
}
