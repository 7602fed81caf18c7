package com.jd.app.reader.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.jd.app.reader.imageloader.core.assist.FailReason;

/**
 * Callbacks for one image load request. SimpleImageLoadingListener gives empty defaults, so
 * callers override only the events they need.
 */
public interface ImageLoadingListener {
	/**
	 * Is called when image loading task was started
	 *
	 * @param imageUri Loading image URI
	 * @param view     View for image
	 */
	void onLoadingStarted(String imageUri, View view);

	/**
	 * Is called when an error was occurred during image loading
	 *
	 * @param imageUri   Loading image URI
	 * @param view       View for image
	 * @param failReason {@linkplain FailReason The reason} why image loading was failed
	 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/**
	 * Is called when image is loaded successfully
	 *
	 * @param imageUri      Loading image URI
	 * @param view          View for image
	 * @param loadedImage   Result of image loading and decoding
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/**
	 * Is called when image loading task was cancelled
	 *
	 * @param imageUri Loading image URI
	 * @param view     View for image
	 */
	void onLoadingCancelled(String imageUri, View view);
}
