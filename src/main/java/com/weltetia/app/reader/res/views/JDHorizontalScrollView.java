/*
 * Reports each scroll position change to a single ScrollViewListener set through
 * setScrollViewListener; the framework's onScrollChanged does its own work first and then the new
 * and old offsets are forwarded.
 */
package com.weltetia.app.reader.res.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.RequiresApi;

/**
 * 滑动时回调监听的HorizontalScrollView
 */

public class JDHorizontalScrollView extends HorizontalScrollView {
    private ScrollViewListener scrollListener;

    public JDHorizontalScrollView(Context context) {
        super(context);
    }

    public JDHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JDHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
    public JDHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Only one listener is held: a new call replaces it and null stops the callbacks.
        if (scrollListener != null) {
            // Passes this view as the first argument so one listener can serve several scroll
            // views.
            scrollListener.onScrolled(this, x, y, oldx, oldy);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollViewListener {
        void onScrolled(HorizontalScrollView horizontal, int x, int y, int oldX, int oldY);
    }

}
