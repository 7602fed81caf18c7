/*
 * Adapts an ImageView so the image loader can read its target size and scale type and put a
 * decoded image into it. Size lookup first asks the base class for the measured or layout size.
 * When that gives 0 or less, it falls back to ImageView's private max width or height, read by
 * reflection. Display goes through the base class's main-thread and liveness checks, which then
 * call displayDrawable or displayBitmap here.
 */
package com.jd.app.reader.imageloader.core.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.weltetia.app.reader.tools.util.Logger;
import com.jd.app.reader.imageloader.core.assist.ViewScaleType;

import java.lang.reflect.Field;

public class ImageViewAware extends ViewAwareBase {

	public ImageViewAware(ImageView imageView) {
		super(imageView);
	}

	@Override
	public ViewScaleType getScaleType() {
		ImageView imageView = (ImageView) viewReference.get();
		if (imageView != null) {
			return ViewScaleType.fromImageView(imageView);
		}

		return super.getScaleType();
	}

	@Override
	public int getWidth() {
		int width = super.getWidth();
		// A size of 0 or below means the base class found nothing usable. For example, a
		// WRAP_CONTENT layout param comes back as -2. In that case the view's private mMaxWidth
		// field is read instead.
		if (width <= 0) {
			ImageView imageView = (ImageView) viewReference.get();
			if (imageView != null) {
				width = readIntField(imageView, "mMaxWidth");
			}
		}
		return width;
	}

	@Override
	public int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
			ImageView imageView = (ImageView) viewReference.get();
			if (imageView != null) {
				height = readIntField(imageView, "mMaxHeight");
			}
		}
		return height;
	}

	@Override
	public ImageView getView() {
		return (ImageView) super.getView();
	}

	@Override
	protected void displayDrawable(Drawable drawable, View view) {
		((ImageView) view).setImageDrawable(drawable);
		// AnimationDrawable frames only play after start(), so animated images are started right
		// after being set.
		if(drawable instanceof AnimationDrawable){
			((AnimationDrawable)drawable).start();
		}
	}

	@Override
	protected void displayBitmap(Bitmap bitmap, View view) {
		((ImageView) view).setImageBitmap(bitmap);
	}

	/** Returns value of <b>int</b> field with given <b>fieldName</b> */
	private static int readIntField(Object object, String fieldName) {
		// The field is looked up on ImageView.class itself, not the object's runtime class. Any
		// reflection failure is logged and leaves the result at 0.
		int fieldValue = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int intFieldValue = (Integer) field.get(object);
			// Values of 0 or less, and exactly Integer.MAX_VALUE, are treated as no usable size
			// and leave the result at 0.
			if (intFieldValue > 0 && intFieldValue < Integer.MAX_VALUE) {
				fieldValue = intFieldValue;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}

		return fieldValue;
	}

}
