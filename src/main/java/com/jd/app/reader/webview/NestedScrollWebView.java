package com.jd.app.reader.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A JdWebView that reports its scrolling (direction and offsets) to a listener: immersive pages
 * fade their title bar in with it.
 */
public class NestedScrollWebView extends JdWebView {
    /** Direction passed to the listener. */
    public static final int SCROLL_UP = 1;
    public static final int SCROLL_DOWN = 2;

    private OnScrollListener onScrollListener;

    public NestedScrollWebView(Context context) {
        super(context);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            int dir = t >= oldt ? SCROLL_UP : SCROLL_DOWN;
            onScrollListener.onScroll(dir, l, t);
            onScrollListener.onScrollChanged(dir, l, t);
        }
    }

    /** Screens override the hook they use; both are told of each scroll. */
    public static abstract class OnScrollListener {
        public void onScroll(int type, float scrollX, float scrollY) {
        }

        public void onScrollChanged(int dir, float offsetX, float offsetY) {
        }
    }
}
