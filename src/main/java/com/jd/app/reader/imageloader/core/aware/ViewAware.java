/*
 * Contract the image loader uses to ask a display target for its view, size and scale type, to
 * check whether the view is gone, to push a bitmap or drawable into it, and to get an id for it.
 */
package com.jd.app.reader.imageloader.core.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jd.app.reader.imageloader.core.assist.ViewScaleType;

public interface ViewAware {

	View getView();

	boolean isCollected();

	ViewScaleType getScaleType();

	boolean setDrawable(Drawable drawable);

	int getWidth();

	int getHeight();

	boolean setBitmap(Bitmap bitmap);

	int getId();
}
