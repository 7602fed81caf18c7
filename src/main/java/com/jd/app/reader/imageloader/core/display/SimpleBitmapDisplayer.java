/*
 * Shows a bitmap by handing it straight to the target's setBitmap. It ignores the load source and
 * the returned success flag.
 */
package com.jd.app.reader.imageloader.core.display;

import android.graphics.Bitmap;

import com.jd.app.reader.imageloader.core.assist.LoadedFrom;
import com.jd.app.reader.imageloader.core.aware.ViewAware;

public final class SimpleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ViewAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setBitmap(bitmap);
	}
}
