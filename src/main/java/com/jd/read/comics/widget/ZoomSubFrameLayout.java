package com.jd.read.comics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 上下滚动模式中的一页：按点击位置（上、中、下三等分）回调
 */
public class ZoomSubFrameLayout extends FrameLayout {
    private ZoomTapListener zoomTapListener;
    private final GestureDetector gestureDetector;

    public ZoomSubFrameLayout(Context context) {
        this(context, null);
    }

    public ZoomSubFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (zoomTapListener == null) {
                    return false;
                }
                // Zones are thirds of the screen height, as on the welcome page.
                float y = e.getRawY();
                int height = getResources().getDisplayMetrics().heightPixels;
                if (y < height * 0.33f) {
                    zoomTapListener.onTopTap();
                } else if (y > height * 0.66f) {
                    zoomTapListener.onBottomTap();
                } else {
                    zoomTapListener.onCenterTap();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setZoomTapListener(ZoomTapListener zoomTapListener) {
        this.zoomTapListener = zoomTapListener;
    }

    public interface ZoomTapListener {
        void onCenterTap();

        void onTopTap();

        void onBottomTap();
    }
}
