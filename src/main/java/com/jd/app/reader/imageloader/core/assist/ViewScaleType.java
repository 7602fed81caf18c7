package com.jd.app.reader.imageloader.core.assist;

import android.widget.ImageView;

/**
 * How an image is fitted into its view: the whole image inside the view, or the view filled and
 * the image cropped.
 */
public enum ViewScaleType {
	FIT_INSIDE,
	CROP;

	/**
	 * FIT_CENTER, FIT_XY, FIT_START, FIT_END and CENTER_INSIDE show the whole image; the other
	 * scale types crop it.
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;
			default:
				return CROP;
		}
	}
}
