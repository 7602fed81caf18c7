package com.weltetia.app.reader.res.views.swipe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds an activity's content and lets the user drag it away from one edge. Released past a third
 * of the width, the content slides out and OnFinishScrollListener.complete is called; otherwise it
 * slides back.
 */
public class BaseSwipeLayout extends FrameLayout {

    public interface OnFinishScrollListener {
        void complete();
    }

    private final ViewDragHelper dragHelper;
    private View contentView;
    private OnFinishScrollListener onFinishScroll;
    private int swipeEdge = ViewDragHelper.EDGE_LEFT;
    private boolean finishing;

    public BaseSwipeLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(swipeEdge);
    }

    public void setOnFinishScroll(OnFinishScrollListener listener) {
        this.onFinishScroll = listener;
    }

    /** One of ViewDragHelper's EDGE_ flags. */
    public void setSwipeEdge(int edge) {
        this.swipeEdge = edge;
        dragHelper.setEdgeTrackingEnabled(edge);
    }

    /** Moves the activity's content view into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (finishing && onFinishScroll != null) {
            finishing = false;
            onFinishScroll.complete();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == contentView && dragHelper.isEdgeTouched(swipeEdge, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return (swipeEdge & (ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT)) != 0 ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return (swipeEdge & (ViewDragHelper.EDGE_TOP | ViewDragHelper.EDGE_BOTTOM)) != 0 ? getHeight() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if ((swipeEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                return Math.min(getWidth(), Math.max(left, 0));
            }
            if ((swipeEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                return Math.min(0, Math.max(left, -getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if ((swipeEdge & ViewDragHelper.EDGE_TOP) != 0) {
                return Math.min(getHeight(), Math.max(top, 0));
            }
            if ((swipeEdge & ViewDragHelper.EDGE_BOTTOM) != 0) {
                return Math.min(0, Math.max(top, -getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int left = releasedChild.getLeft();
            int top = releasedChild.getTop();
            int finalLeft = 0;
            int finalTop = 0;
            if (Math.abs(left) > getWidth() / 3) {
                finalLeft = left > 0 ? getWidth() : -getWidth();
            } else if (Math.abs(top) > getHeight() / 3) {
                finalTop = top > 0 ? getHeight() : -getHeight();
            }
            finishing = finalLeft != 0 || finalTop != 0;
            dragHelper.settleCapturedViewAt(finalLeft, finalTop);
            invalidate();
        }
    }
}
