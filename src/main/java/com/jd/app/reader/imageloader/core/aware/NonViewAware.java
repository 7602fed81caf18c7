/*
 * Lets an image be loaded with no view to show it in. Size and scale type are fixed at
 * construction, and both display calls report success while drawing nothing.
 */
package com.jd.app.reader.imageloader.core.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.jd.app.reader.imageloader.core.assist.ImageSize;
import com.jd.app.reader.imageloader.core.assist.ViewScaleType;

public class NonViewAware implements ViewAware {

	protected final ImageSize imageSize;
	protected final String key;
	protected final ViewScaleType scaleType;

	/**
	 * imageSize and scaleType must be non-null or an IllegalArgumentException is thrown; key may
	 * be null or empty.
	 */
	public NonViewAware(String key, ImageSize imageSize, ViewScaleType scaleType) {
		if (imageSize == null)
			throw new IllegalArgumentException("imageSize must not be null");
		if (scaleType == null)
			throw new IllegalArgumentException("scaleType must not be null");

		this.key = key;
		this.imageSize = imageSize;
		this.scaleType = scaleType;
	}

	@Override
	public int getWidth() {
		return imageSize.getWidth();
	}

	@Override
	public int getHeight() {
		return imageSize.getHeight();
	}

	@Override
	public ViewScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public View getView() {
		return null;
	}
	@Override
	public int getId(){
		// A null or empty key falls back to this object's identity hash, so two such instances get
		// different ids. Instances with equal keys share an id.
		return TextUtils.isEmpty(key)?super.hashCode():key.hashCode();
	}

	@Override
	public boolean setDrawable(Drawable drawable) {
		// Returns true without drawing, so callers treat the image as set.
		return true;
	}

	@Override
	public boolean isCollected() {
		// Holds no view reference, so it is never reported as collected.
		return false;
	}

	@Override
	public boolean setBitmap(Bitmap bitmap) {
		return true;
	}
}
