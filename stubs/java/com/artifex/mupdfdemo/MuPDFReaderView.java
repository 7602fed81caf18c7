// Stand-in for the native PDF library's page view (not served): shows one page of its adapter at a time and turns by tap and fling.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class MuPDFReaderView extends FrameLayout {
    /** 0 turns pages sideways, 1 scrolls them up and down. */
    protected int oritation;
    private final DisplayMetrics metrics;
    private final GestureDetector gestureDetector;
    private Adapter adapter;
    private int current;
    private boolean pageTurnBothEnabled;
    private float scale = 1f;

    public MuPDFReaderView(Context context, DisplayMetrics metrics) {
        super(context);
        this.metrics = metrics;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float third = (getWidth() > 0 ? getWidth() : MuPDFReaderView.this.metrics.widthPixels) / 3f;
                if (e.getX() < third) {
                    if (pageTurnBothEnabled) {
                        smartMoveForwards();
                    } else {
                        smartMoveBackwards();
                    }
                } else if (e.getX() > third * 2) {
                    smartMoveForwards();
                } else {
                    onTapMainDocArea();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return e1 != null && onMovedTapUp(e1, e2, velocityX, velocityY);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** The page is shown once the view is attached, or on setDisplayedViewIndex, as the native view lays it out later. */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (getChildCount() > 0) {
            showPage(current);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() == 0) {
            showPage(current);
        }
    }

    public int getOritation() {
        return oritation;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }

    public void changeScrollOrientation(int oritation) {
        this.oritation = oritation;
        showPage(current);
    }

    /** Taps on either side of the page turn forwards. */
    public void setPageTurnBothEnabled(boolean enabled) {
        pageTurnBothEnabled = enabled;
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public void setDisplayedViewIndex(int index) {
        showPage(index);
    }

    public void moveToNext() {
        showPage(current + 1);
    }

    public void moveToPrevious() {
        showPage(current - 1);
    }

    public void smartMoveForwards() {
        moveToNext();
    }

    public void smartMoveBackwards() {
        moveToPrevious();
    }

    /** A fling past the page's end or start turns it; the caller handles the book's ends. */
    public boolean onMovedTapUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        float d = oritation == 0 ? dx : dy;
        float v = oritation == 0 ? velocityX : velocityY;
        if (d < -100 || v < -1000) {
            moveToNext();
        } else if (d > 100 || v > 1000) {
            moveToPrevious();
        }
        return true;
    }

    protected void onTapMainDocArea() {
    }

    protected void onChildOnScreen(int screenId) {
    }

    public float getScale() {
        return scale;
    }

    /** Zoom level zoom of max: 1 shows the page whole. */
    public void scaleView(int zoom, int max) {
        scale = Math.max(1, Math.min(zoom, max));
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null) {
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /** Draws the page shown again (its marks may have changed). */
    public void refreshBookMark() {
        showPage(current);
    }

    private void showPage(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        current = index;
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        View page = adapter.getView(index, old, this);
        if (page != old) {
            removeAllViews();
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        onChildOnScreen(index);
    }
}
