/*
 * SeekBar that can handle a press near its thumb apart from a press elsewhere on the track. When
 * thumbTouchEnabled is true, onTouchEvent reads the thumb's bounds on ACTION_DOWN and
 * isInsideThumb tests the touch against them, widened sideways; the thumb comes from getThumb on
 * API 16 and later, or from setThumbDrawable before that.
 */
package com.weltetia.app.reader.res.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.annotation.DrawableRes;
import androidx.core.view.MotionEventCompat;

/**
 * 阅读器进度条
 */
public class ReaderMenuSeekBar extends SeekBar {
    private Drawable fallbackThumb;
    /**
     * Starts false, and while false every touch goes to SeekBar's own handling.
     */
    private boolean thumbTouchEnabled = false;

    public ReaderMenuSeekBar(Context context) {
        super(context);
    }

    public ReaderMenuSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderMenuSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Rect thumbBounds = new Rect();

    /**
     * Example: bounds left 100, right 140, top 0, bottom 40 with the 50-pixel slop accept x from
     * 50 up to but not including 190, and y from 0 up to but not including 40.
     */
    private boolean isInsideThumb(float x, float y) {
        if (thumbBounds == null) {
            return true;
        } else {
            int SLOP = 50;
            int l = thumbBounds.left - SLOP;
            int r = thumbBounds.right + SLOP;
            int t = thumbBounds.top;
            int b = thumbBounds.bottom;
            return l < r && t < b && x >= l && x < r && y >= t && y < b;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!thumbTouchEnabled) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();

        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            Drawable thumb;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                thumb = getThumb();
            } else {
                thumb = fallbackThumb;
                if (thumb == null) {
                    return super.onTouchEvent(event);
                }
            }
            // Read on every press so the thumb is measured where it is now.
            thumbBounds = thumb.getBounds();
            // A press inside the widened area is consumed without reaching SeekBar; presses
            // outside it and all other actions go to super.
            if (isInsideThumb(x, y)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setThumbDrawable(@DrawableRes int id) {
        Resources resources = this.getContext().getResources();
        fallbackThumb = resources.getDrawable(id);
    }

}
