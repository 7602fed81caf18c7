package com.jd.app.reader.imageloader.core.display;

import android.graphics.Bitmap;

import com.jd.app.reader.imageloader.core.assist.LoadedFrom;
import com.jd.app.reader.imageloader.core.aware.ViewAware;

/**
 * Strategy for putting a loaded bitmap into a display target; each implementation decides how the
 * bitmap reaches the view.
 */
public interface BitmapDisplayer {

	/**
	 * Displays bitmap in {@link ViewAware view}.
	 *
	 * @param bitmap Bitmap to display
	 * @param imageAware  对象
	 * @param loadedFrom Load type
	 */
	void display(Bitmap bitmap, ViewAware imageAware, LoadedFrom loadedFrom);
}
