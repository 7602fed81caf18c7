package com.jd.app.reader.imageloader.core.listener;

import android.view.View;

/**
 * Receives download progress for one image URI and its view.
 */
public interface ImageLoadingProgressListener {
	/**
	 * Is called when image loading task progress is changed
	 *
	 * @param current Downloaded size of image  主要方便更新界面显示逻辑
	 * @param total   Total size of image
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
