package com.jd.app.reader.imageloader.core.process;

import android.graphics.Bitmap;

/**
 * Transforms a bitmap and returns the result to use in its place.
 */
public interface BitmapProcessor {
	/**
	 * Processes the given bitmap
	 *
	 * @param bitmap Bitmap to process
	 * @return Processed bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
