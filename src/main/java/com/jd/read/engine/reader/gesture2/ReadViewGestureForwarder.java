/*
 * Forwards gestures on a BookReadView to its manager's touch listener. Down, scroll and
 * moved-tap-up pass their latest MotionEvent straight to onTouchEvent, a single tap toggles the
 * menu instead, and long and show presses do nothing.
 */
package com.jd.read.engine.reader.gesture2;

import android.view.MotionEvent;

import com.jd.read.engine.reader.gesture.TapGestureDetector;
import com.jd.read.engine.ui.BookReadView;

/**
 * 将阅读视图上的手势转发给触摸监听处理
 */
public class ReadViewGestureForwarder implements TapGestureDetector.GestureListener {

    private BookReadView readView;

    public ReadViewGestureForwarder(BookReadView readView) {
        this.readView = readView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only e2, the current event, reaches the listener; the start event and the scroll
        // distances are dropped.
        readView.getReadViewManager().getTouchListener().onTouchEvent(e2);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        readView.getReadViewManager().toggleMenu();
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        readView.getReadViewManager().getTouchListener().onTouchEvent(e);
        return true;
    }

    @Override
    public boolean onMovedTapUp(MotionEvent e, MotionEvent ee, float distanceX, float distanceY) {
        // The lift event ee is forwarded rather than the first event e.
        readView.getReadViewManager().getTouchListener().onTouchEvent(ee);
        return true;
    }
}
