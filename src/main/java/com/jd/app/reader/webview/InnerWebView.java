package com.jd.app.reader.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A JdWebView inside a ViewPager page (the store's web channels): while the page is touched it
 * keeps the pager from taking horizontal swipes, so the page's own sliders scroll; at its left or
 * right edge the pager swipes again.
 */
public class InnerWebView extends JdWebView {
    private ViewPager parent;

    public InnerWebView(Context context) {
        super(context);
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParent(ViewPager parent) {
        this.parent = parent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parent != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                parent.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (parent != null && clampedX) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
