package com.jd.read.comics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 上下滚动模式的容器：双指缩放、双击缩放（可关闭），以及按屏滚动
 */
public class ZoomFrameLayout extends FrameLayout {
    private static final float MAX_SCALE = 3.0f;
    private float scale = 1.0f;
    private boolean supportDoubleTap = true;
    private OnRangeTapListener onRangeTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomFrameLayout(Context context) {
        this(context, null);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onRangeTapListener == null) {
                    return false;
                }
                // Zones are thirds of the layout's height: top, centre, bottom.
                if (e.getY() < getHeight() * 0.33f) {
                    onRangeTapListener.onTopTap();
                } else if (e.getY() > getHeight() * 0.66f) {
                    onRangeTapListener.onBottomTap();
                } else {
                    onRangeTapListener.onCenterTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!supportDoubleTap) {
                    return false;
                }
                setScale(scale > 1.0f ? 1.0f : 2.0f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Zoomed in, a horizontal drag pans the page within its scaled width.
                if (scale > 1.0f) {
                    View child = getContent();
                    if (child != null) {
                        float limit = getWidth() * (scale - 1.0f) / 2.0f;
                        float x = child.getTranslationX() - distanceX;
                        child.setTranslationX(Math.max(-limit, Math.min(limit, x)));
                    }
                }
                return false;
            }
        });
    }

    public void setOnRangeTapListener(OnRangeTapListener onRangeTapListener) {
        this.onRangeTapListener = onRangeTapListener;
    }

    public void setSupportDoubleTap(boolean supportDoubleTap) {
        this.supportDoubleTap = supportDoubleTap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // While two fingers pinch, the list underneath doesn't scroll.
        if (scaleDetector.isInProgress()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setScale(float value) {
        scale = Math.max(1.0f, Math.min(MAX_SCALE, value));
        View child = getContent();
        if (child != null) {
            child.setPivotX(getWidth() / 2.0f);
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (scale == 1.0f) {
                child.setTranslationX(0);
            } else {
                float limit = getWidth() * (scale - 1.0f) / 2.0f;
                child.setTranslationX(Math.max(-limit, Math.min(limit, child.getTranslationX())));
            }
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Scrolls the list one screen on, keeping a tenth of the last screen in sight.
     */
    public void scrollToNext() {
        scrollByScreen(1);
    }

    public void scrollToPrevious() {
        scrollByScreen(-1);
    }

    public void scrollNext() {
        scrollByScreen(1);
    }

    public void scrollPrevious() {
        scrollByScreen(-1);
    }

    private void scrollByScreen(int direction) {
        View child = getContent();
        if (child instanceof RecyclerView) {
            int distance = (int) (getHeight() * 0.9f / scale);
            ((RecyclerView) child).smoothScrollBy(0, direction * distance);
        }
    }

    public interface OnRangeTapListener {
        void onTopTap();

        void onCenterTap();

        void onBottomTap();
    }
}
