package com.jd.app.reader.imagekit.cache.disc;

import android.graphics.Bitmap;

import com.jd.app.reader.imagekit.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of downloaded images, one per image URI.
 */
public interface DiskCache {

	File getDirectory();

	/** The cached file of the URI, or null when there is none. */
	File get(String imageUri);

	/** Saves the stream under the URI; false when the listener stopped the copy. */
	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	boolean remove(String imageUri);

	void close();

	void clear();
}
