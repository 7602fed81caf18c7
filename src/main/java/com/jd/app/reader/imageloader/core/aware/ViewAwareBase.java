/*
 * Holds a view through a WeakReference, so this object does not keep the view from being garbage
 * collected. It derives the target size from the view's measured size or its layout params.
 * Bitmaps and drawables are set only on the main looper and only while the view still exists;
 * subclasses supply displayDrawable and displayBitmap. A collected view makes the size getters
 * return 0, getView return null, and getId fall back to this object's hash.
 */
package com.jd.app.reader.imageloader.core.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.reader.tools.util.Logger;
import com.jd.app.reader.imageloader.core.assist.ViewScaleType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewAwareBase implements ViewAware{
	protected Reference<View> viewReference;
	/**
	 * When false, only the layout params are consulted and the measured size is never read.
	 */
	protected boolean checkActualSize;
	public ViewAwareBase(View view) {
		this(view,true);
	}
	public ViewAwareBase(View view, boolean checkActualSize) {
		if (view == null) throw new IllegalArgumentException("view must not be null");
		this.viewReference = new WeakReference<>(view);
		this.checkActualSize = checkActualSize;
	}
	@Override
	public View getView() {
		return viewReference.get();
	}
	@Override
	public boolean isCollected() {
		return viewReference.get() == null;
	}
	@Override
	public ViewScaleType getScaleType() {
		return ViewScaleType.CROP;
	}
	@Override
	public int getWidth() {
		View view = viewReference.get();
		if (view != null) {
			final ViewGroup.LayoutParams params = view.getLayoutParams();
			int width = 0;
			// The measured width is read only when layout params exist and are not WRAP_CONTENT. A
			// view not yet laid out measures 0, so the code falls through to params.width.
			// Example: params.width 300 before layout gives view.getWidth() 0, so 300 is returned.
			// The params value may also be MATCH_PARENT (-1) or WRAP_CONTENT (-2).
			if (checkActualSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = view.getWidth();
			}
			if (width <= 0 && params != null) {
				width = params.width;
			}
			return width;
		}
		return 0;
	}
	@Override
	public int getHeight() {
		View view = viewReference.get();
		if (view != null) {
			final ViewGroup.LayoutParams params = view.getLayoutParams();
			int height = 0;
			// Same rules as getWidth, applied to the height.
			if (checkActualSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = view.getHeight();
			}
			if (height <= 0 && params != null) {
				height = params.height;
			}
			return height;
		}
		return 0;
	}
	@Override
	public int getId(){
		View view = viewReference.get();
		// Once the view is collected the id becomes this object's own hash, so the id can change
		// over this object's life.
		return view==null?super.hashCode():view.hashCode();
	}

	@Override
	public boolean setDrawable(Drawable drawable) {
		// Returns false off the main thread, logging a message, or when the view has been
		// collected. It returns true only after displayDrawable has run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			View view = viewReference.get();
			if (view != null) {
				displayDrawable(drawable, view);
				return true;
			}
		}else{
			Logger.logMessage("Can't set a drawable into view. You should call JdImageLoader on UI thread for it.");
		}
		return false;
	}

	@Override
	public boolean setBitmap(Bitmap bitmap) {
		// Same main-thread and liveness rules as setDrawable, but routed to displayBitmap.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			View view = viewReference.get();
			if (view != null) {
				displayBitmap(bitmap,view);
				return true;
			}
		}else{
			Logger.logMessage("Can't set a bitmap into view. You should call JdImageLoader on UI thread for it.");
		}
		return false;
	}

	protected abstract void displayDrawable(Drawable drawable,View view);

	protected abstract void displayBitmap(Bitmap bitmap,View view);
}
