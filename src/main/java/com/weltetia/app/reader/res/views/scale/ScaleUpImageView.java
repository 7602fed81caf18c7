package com.weltetia.app.reader.res.views.scale;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weltetia.app.reader.res.views.photoview.PhotoView;

/**
 * A zoomable picture (see PhotoView) that can grow out of, and shrink back into, a rectangle on
 * the screen, and that can be dragged down to close. disable() turns zooming off so the view
 * shows the picture with its plain scale type.
 */
public class ScaleUpImageView extends PhotoView {

    public interface DropDownListener {
        /** progress falls from 1 towards 0 as the picture is dragged away. */
        void onDrag(float progress);

        void onClose();

        void onDragCancel();
    }

    private int animaDuring = 300;
    private DropDownListener dropDownListener;
    private float downY;
    private boolean dragging;

    public ScaleUpImageView(Context context) {
        super(context);
    }

    public ScaleUpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleUpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enable() {
        setZoomEnabled(true);
        setScaleType(ScaleType.MATRIX);
    }

    public void disable() {
        setZoomEnabled(false);
    }

    public void setAnimaDuring(int during) {
        this.animaDuring = during;
    }

    public void enableDropDownClose(DropDownListener listener) {
        this.dropDownListener = listener;
    }

    /** Where this view's picture is on screen now. */
    public ScaleInfo getInfo() {
        RectF rect = pictureRect();
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new ScaleInfo(location[0] + rect.left, location[1] + rect.top, rect.width(), rect.height());
    }

    /** A rectangle given in screen pixels. */
    public ScaleInfo buildInfo(int left, int top, int width, int height) {
        return new ScaleInfo(left, top, width, height);
    }

    /** Grows the picture from the rectangle in info to where the view shows it. */
    public void animateFrom(ScaleInfo info) {
        float[] start = transformTo(info);
        setPivotX(0);
        setPivotY(0);
        setScaleX(start[0]);
        setScaleY(start[1]);
        setTranslationX(start[2]);
        setTranslationY(start[3]);
        animateTransform(1f, 1f, 0f, 0f, null);
    }

    /** Shrinks the picture into the rectangle in info, then runs after. */
    public void animateTo(ScaleInfo info, final Runnable after) {
        // The picture's rect is measured without the current drag or zoom.
        float px = getPivotX();
        float py = getPivotY();
        setPivotX(0);
        setPivotY(0);
        setTranslationX(getTranslationX() + px * (1f - getScaleX()));
        setTranslationY(getTranslationY() + py * (1f - getScaleY()));
        float[] end = transformTo(info);
        animateTransform(end[0], end[1], end[2], end[3], after);
    }

    /** Scale x, scale y, translation x and y that put the picture exactly on info's rectangle. */
    private float[] transformTo(ScaleInfo info) {
        RectF own = pictureRect();
        int[] location = new int[2];
        getLocationOnScreen(location);
        float viewLeft = location[0] - getTranslationX();
        float viewTop = location[1] - getTranslationY();
        float sx = own.width() > 0 ? info.getWidth() / own.width() : 1f;
        float sy = own.height() > 0 ? info.getHeight() / own.height() : 1f;
        float tx = info.getLeft() - viewLeft - own.left * sx;
        float ty = info.getTop() - viewTop - own.top * sy;
        return new float[]{sx, sy, tx, ty};
    }

    /** The picture's rectangle inside the view, as drawn at 1x. */
    private RectF pictureRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            if (isZoomEnabled()) {
                Matrix fit = new Matrix();
                fit.setRectToRect(new RectF(rect), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
                fit.mapRect(rect);
            } else {
                getImageMatrix().mapRect(rect);
                rect.offset(getPaddingLeft(), getPaddingTop());
            }
        }
        return rect;
    }

    private void animateTransform(float sx, float sy, float tx, float ty, final Runnable after) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), sx),
                ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), sy),
                ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), tx),
                ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), ty));
        set.setDuration(animaDuring);
        if (after != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    after.run();
                }
            });
        }
        set.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dropDownListener == null || getScale() > 1f || event.getPointerCount() > 1) {
            dragging = false;
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (!dragging && dy > getHeight() / 30f) {
                    dragging = true;
                    setPivotX(getWidth() / 2f);
                    setPivotY(getHeight() / 2f);
                }
                if (dragging) {
                    float distance = Math.max(0f, dy);
                    float progress = 1f - Math.min(1f, distance / (getHeight() / 2f));
                    setTranslationY(distance);
                    float scale = 0.5f + 0.5f * progress;
                    setScaleX(scale);
                    setScaleY(scale);
                    dropDownListener.onDrag(progress);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getTranslationY() > getHeight() / 6f) {
                        dropDownListener.onClose();
                    } else {
                        animateTransform(1f, 1f, 0f, 0f, null);
                        dropDownListener.onDragCancel();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
