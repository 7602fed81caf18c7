/*
 * A ViewPager that keeps receiving multi-finger gestures after a child has asked it not to
 * intercept. requestDisallowInterceptTouchEvent records the latest flag. While that flag is set
 * and more than one pointer is down, dispatchTouchEvent lifts it for the dispatch and then sets it
 * again.
 */
package com.jd.app.reader.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 实现2个手指可以横向滑动
 */

public class MutipleTouchViewPager extends ViewPager {


    public MutipleTouchViewPager(Context context) {
        super(context);
    }

    public MutipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean disallowIntercept = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A single-finger event, or any event while no child has blocked interception, takes the
        // normal path. The override below updates disallowIntercept on both calls, so the field
        // reads true again afterwards.
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}
