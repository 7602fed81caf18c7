/*
 * Implements every ImageLoadingListener callback as an empty method, letting subclasses override
 * only the events they handle. An instance used as is reacts to nothing.
 */
package com.jd.app.reader.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.jd.app.reader.imageloader.core.assist.FailReason;

public class SimpleImageLoadingListener implements ImageLoadingListener{
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
