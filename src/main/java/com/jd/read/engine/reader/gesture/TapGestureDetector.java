/*
 * Turns a MotionEvent stream into down, show-press, long-press, single-tap, double-tap, scroll and
 * moved-tap-up callbacks on a GestureListener and an optional DoubleTapListener. onTouchEvent
 * updates per-gesture flags and keeps copies of the last down and up events. A private Handler
 * posts timed messages for show-press, long-press and single-tap confirmation, and those messages
 * read the same unsynchronized fields when they run on the handler's looper. A down schedules the
 * timers, a move out of the tap region removes them, and an up or cancel clears them, with the tap
 * timer kept on up for double-tap detection.
 */
package com.jd.read.engine.reader.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TapGestureDetector extends BaseTouchListener
{
    /**
     * Read once when the class loads. SHOW_PRESS fires at downTime + tapTimeout and LONG_PRESS at
     * downTime + tapTimeout + 600 ms.
     */
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    /**
     * Used both as the delay of the TAP message and as the longest allowed gap in
     * isConsideredDoubleTap.
     */
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    private final Handler handler;
    private final GestureListener listener;
    private VelocityTracker velocityTracker;

    /**
     * Holds (2 × slop)², which is compared with squared pixel distances. With a slop of 8 this is
     * 256, so the finger must move more than 16 px to leave the tap region.
     */
    private int touchSlopSquare;
    /**
     * Equal to touchSlopSquare, so a first tap stops being a double-tap candidate at the same
     * distance that starts a scroll.
     */
    private int minMovementSquare;
    private int doubleTapSlopSquare;
    private int maximumFlingVelocity;

    /**
     * downFocus is the scroll anchor and moves after each onScroll. prevFocus changes only on down
     * and pointer changes, so the tap-region test measures from where the touch began.
     */
    private float downFocusX;
    private float downFocusY;
    private float prevFocusX;
    private float prevFocusY;

    private boolean inDoubleTap;
    private boolean inLongPress;
    private boolean inMultiTouch;
    private boolean ignoreNextUp;
    private boolean stillDown;
    private boolean inDoubleTapCandidate;
    /**
     * Set when the TAP timer fires while the finger is still down; the up then delivers
     * onSingleTapConfirmed itself.
     */
    private boolean deferConfirmSingleTap;
    private boolean alwaysInTapRegion;
    private boolean isLongpressEnabled;

    /**
     * Private copies taken with MotionEvent.obtain. The old copy is recycled when it is replaced.
     * They are passed to the listeners and to the delayed messages.
     */
    private MotionEvent currentDownEvent;
    private MotionEvent previousUpEvent;
    private DoubleTapListener doubleTapListener;

    @Deprecated
    public TapGestureDetector(GestureListener listener)
    {
        // A null context makes init use the unscaled static ViewConfiguration values and a fixed
        // double-tap slop of 100.
        this(null, listener, null);
    }

    public void setOnDoubleTapListener(DoubleTapListener onDoubleTapListener)
    {
        this.doubleTapListener = onDoubleTapListener;
    }

    public TapGestureDetector(Context context, GestureListener listener)
    {
        this(context, listener, null);
    }

    public interface GestureListener
    {
        boolean onDown(MotionEvent e);

        void onShowPress(MotionEvent e);

        void onLongPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onMovedTapUp(MotionEvent down, MotionEvent up, float distanceX, float distanceY);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }

    public interface DoubleTapListener
    {
        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);
    }

    /**
     * Codes 1, 2 and 3 are all three message kinds. This is called on a second pointer down, so
     * the current gesture can no longer become a tap, long press or double tap. stillDown, the
     * saved events and the velocity tracker are kept.
     */
    private void resetTouchState()
    {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        inDoubleTap = false;
        alwaysInTapRegion = false;
        inDoubleTapCandidate = false;
        deferConfirmSingleTap = false;
        inLongPress = false;
        inMultiTouch = false;
        ignoreNextUp = false;
    }

    /**
     * Runs from the LONG_PRESS message. It drops the pending single-tap confirmation, and
     * inLongPress makes later moves be ignored and the up only clear the flag.
     */
    private void dispatchLongPress()
    {
        handler.removeMessages(3);
        deferConfirmSingleTap = false;
        inLongPress = true;
        this.listener.onLongPress(currentDownEvent);
    }

    public TapGestureDetector(Context context, GestureListener listener, Handler handler)
    {
        // With a handler, messages run on that handler's looper. Otherwise the Handler no-arg
        // constructor binds to the calling thread's looper and fails if that thread has none.
        if (handler != null)
        {
            this.handler = new GestureHandler(handler);
        }
        else
        {
            this.handler = new GestureHandler();
        }
        this.listener = listener;
        // One object may also serve as the double-tap listener. Without one, no TAP messages are
        // posted and no double taps are detected.
        if (listener instanceof DoubleTapListener)
        {
            setOnDoubleTapListener((DoubleTapListener) listener);
        }
        if (listener instanceof ContextClickListener)
        {
            setContextClickListener((ContextClickListener) listener);
        }
        init(context);
    }

    private void init(Context context)
    {
        // The handler already exists at this point, but a null listener still makes construction
        // fail.
        if (listener == null)
        {
            throw new NullPointerException("OnGestureListener must not be null");
        }
        isLongpressEnabled = true;
        int touchSlop;
        int doubleTapSlop;
        if (context == null)
        {
            //noinspection deprecation
            touchSlop = ViewConfiguration.getTouchSlop();
            doubleTapSlop = 100;
            //noinspection deprecation
            ViewConfiguration.getMinimumFlingVelocity();
            //noinspection deprecation
            maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        }
        else
        {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            doubleTapSlop = configuration.getScaledDoubleTapSlop();
            configuration.getScaledMinimumFlingVelocity();
            maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
        // Example: a slop of 8 gives 8 × 8 × 4 = 256.
        touchSlopSquare = touchSlop * touchSlop * 4;
        minMovementSquare = touchSlopSquare;
        // With the fallback slop of 100 this is 10000, so the two downs must be less than 100 px
        // apart.
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        final int action = ev.getAction();
        boolean handled = false;
        // The tracker is created lazily and recycled on up, so each gesture starts with empty
        // velocity history.
        if (this.velocityTracker == null)
        {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);
        // The focus is the mean of all pointers, leaving out the one going up, so it does not jump
        // when a finger lifts. With pointers at x 100 and 300 the focus is 200; when the first
        // lifts, only 300 is summed and divided by 1.
        final boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? ev.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = ev.getPointerCount();
        for (int i = 0; i < count; i++)
        {
            if (skipIndex == i) continue;
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        final float focusX = sumX / (pointerUp ? count - 1 : count);
        final float focusY = sumY / (pointerUp ? count - 1 : count);
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                downFocusX = focusX;
                prevFocusX = focusX;
                downFocusY = focusY;
                prevFocusY = focusY;
                resetTouchState();
                break;
            // If the lifting pointer and any remaining pointer move in opposite directions, the
            // tracker is cleared. Example: velocities (500, 0) and (-200, 0) give a dot product of
            // -100000, which is below 0, so the tracker is cleared.
            case MotionEvent.ACTION_POINTER_UP:
                downFocusX = focusX;
                prevFocusX = focusX;
                downFocusY = focusY;
                prevFocusY = focusY;
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                final int upIndex = ev.getActionIndex();
                final int id1 = ev.getPointerId(upIndex);
                final float x1 = velocityTracker.getXVelocity(id1);
                final float y1 = velocityTracker.getYVelocity(id1);
                for (int i = 0; i < count; i++)
                {
                    if (i == upIndex) continue;

                    final int id2 = ev.getPointerId(i);
                    final float x = x1 * velocityTracker.getXVelocity(id2);
                    final float y = y1 * velocityTracker.getYVelocity(id2);
                    final float dot = x + y;
                    if (dot < 0)
                    {
                        velocityTracker.clear();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A pending TAP means the previous up happened less than doubleTapTimeout ago. It
                // is removed in both branches, so the first tap is never confirmed as single. At
                // this point currentDownEvent still holds the previous down, which is why
                // onDoubleTap receives the first down.
                if (doubleTapListener != null)
                {
                    boolean hadTapMessage = handler.hasMessages(GestureHandler.TAP);
                    if (hadTapMessage) handler.removeMessages(GestureHandler.TAP);
                    if ((currentDownEvent != null) && (previousUpEvent != null) && hadTapMessage &&
                            isConsideredDoubleTap(currentDownEvent, previousUpEvent, ev))
                    {
                        inDoubleTap = true;
                        handled |= doubleTapListener.onDoubleTap(currentDownEvent);
                        handled |= doubleTapListener.onDoubleTapEvent(ev);
                    }
                    else
                    {
                        handler.sendEmptyMessageDelayed(GestureHandler.TAP, doubleTapTimeout);
                    }
                }
                downFocusX = focusX;
                prevFocusX = focusX;
                downFocusY = focusY;
                prevFocusY = focusY;
                if (currentDownEvent != null)
                {
                    currentDownEvent.recycle();
                }
                currentDownEvent = MotionEvent.obtain(ev);
                alwaysInTapRegion = true;
                inDoubleTapCandidate = true;
                stillDown = true;
                inLongPress = false;
                deferConfirmSingleTap = false;
                // The times are based on the event's own down time, so a late-processed down does
                // not stretch the delays.
                if (isLongpressEnabled)
                {
                    handler.removeMessages(GestureHandler.LONG_PRESS);
                    handler.sendEmptyMessageAtTime(GestureHandler.LONG_PRESS, currentDownEvent.getDownTime()
                            + tapTimeout + 600);
                }
                handler.sendEmptyMessageAtTime(GestureHandler.SHOW_PRESS, currentDownEvent.getDownTime() + tapTimeout);
                handled |= this.listener.onDown(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // While a long press is active, moves produce no callbacks.
                if (inLongPress || inMultiTouch) break;
                // Distances are anchor minus current focus, so a finger moving right gives a
                // negative scrollX.
                final float scrollX = downFocusX - focusX;
                final float scrollY = downFocusY - focusY;
                if (inDoubleTap)
                {
                    handled |= doubleTapListener.onDoubleTapEvent(ev);
                }
                else if (alwaysInTapRegion)
                {
                    // The offset is truncated to whole pixels before squaring. With a slop of 8, a
                    // move of (17, 0) gives 289, which is above 256: onScroll fires once, the
                    // anchor moves, and all three timers are dropped.
                    final int deltaX = (int) (focusX - prevFocusX);
                    final int deltaY = (int) (focusY - prevFocusY);
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    if (distance > touchSlopSquare)
                    {
                        handled = this.listener.onScroll(currentDownEvent, ev, scrollX, scrollY);
                        downFocusX = focusX;
                        downFocusY = focusY;
                        alwaysInTapRegion = false;
                        handler.removeMessages(GestureHandler.TAP);
                        handler.removeMessages(GestureHandler.SHOW_PRESS);
                        handler.removeMessages(GestureHandler.LONG_PRESS);
                    }
                    if (distance > minMovementSquare)
                    {
                        inDoubleTapCandidate = false;
                    }
                }
                else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1))
                {
                    handled = this.listener.onScroll(currentDownEvent, ev, scrollX, scrollY);
                    downFocusX = focusX;
                    downFocusY = focusY;
                }
                break;
            case MotionEvent.ACTION_UP:
                stillDown = false;
                // The copy becomes previousUpEvent for the next down's double-tap test.
                MotionEvent currentUpEvent = MotionEvent.obtain(ev);
                // The up outcome is checked in order: double tap, then long press, then a tap
                // inside the region, then a moved release carrying velocities.
                if (inDoubleTap)
                {
                    handled |= doubleTapListener.onDoubleTapEvent(ev);
                }
                else if (inLongPress)
                {
                    handler.removeMessages(GestureHandler.TAP);
                    inLongPress = false;
                }
                else if (alwaysInTapRegion && !ignoreNextUp)
                {
                    handled = this.listener.onSingleTapUp(ev);
                    // If the TAP timer already fired while the finger was down, the confirmation
                    // is sent here. Otherwise the pending TAP message sends it later, unless a
                    // second down arrives first.
                    if (deferConfirmSingleTap && doubleTapListener != null)
                    {
                        doubleTapListener.onSingleTapConfirmed(ev);
                    }
                }
                else if (!ignoreNextUp)
                {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    final int pointerId = ev.getPointerId(0);
                    // Velocities are in pixels per second for the first pointer, capped at
                    // maximumFlingVelocity. They are passed in onMovedTapUp's distance parameters.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    final float velocityY = velocityTracker.getYVelocity(pointerId);
                    final float velocityX = velocityTracker.getXVelocity(pointerId);
                    handled = this.listener.onMovedTapUp(currentDownEvent, ev, velocityX, velocityY);
                }
                if (previousUpEvent != null)
                {
                    previousUpEvent.recycle();
                }

                previousUpEvent = currentUpEvent;
                if (velocityTracker != null)
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                inDoubleTap = false;
                deferConfirmSingleTap = false;
                ignoreNextUp = false;
                // Press and long-press timers are removed on every up, but TAP stays so a later
                // down can still count as a double tap.
                handler.removeMessages(GestureHandler.SHOW_PRESS);
                handler.removeMessages(GestureHandler.LONG_PRESS);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }

        return handled;
    }

    /**
     * Clears every timer and flag, including stillDown, but keeps the saved down and up events.
     */
    private void cancel()
    {
        handler.removeMessages(GestureHandler.SHOW_PRESS);
        handler.removeMessages(GestureHandler.LONG_PRESS);
        handler.removeMessages(GestureHandler.TAP);
        velocityTracker.recycle();
        velocityTracker = null;
        inDoubleTap = false;
        stillDown = false;
        alwaysInTapRegion = false;
        inDoubleTapCandidate = false;
        deferConfirmSingleTap = false;
        inLongPress = false;
        inMultiTouch = false;
        ignoreNextUp = false;
    }

    /**
     * A double tap needs the gap between the first up and the second down to be at least 40 ms
     * and at most doubleTapTimeout. The two downs must also be closer than the double-tap slop,
     * measured on truncated coordinates.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown)
    {
        // Turns false when the first tap moved more than minMovementSquare. Example: a first up at
        // 1000 ms and a second down at 1030 ms give a 30 ms gap, so this is not a double tap.
        if (!inDoubleTapCandidate)
        {
            return false;
        }
        long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
        if ((deltaTime > doubleTapTimeout) || (deltaTime < 40))
        {
            return false;
        }
        // Example with a slop of 100: downs at x 10.9 and 110.2 truncate to 10 and 110. The result
        // is 10000, which is not below 10000, so they do not count as a double tap.
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare);
    }

    public void setContextClickListener(ContextClickListener onContextClickListener)
    {
    }

    public interface ContextClickListener
    {
    }

    /**
     * Delayed messages carry only their code; the handlers read the detector's current fields when
     * they run.
     */
    private class GestureHandler extends Handler
    {
        //重复点击
        final static int TAP = 3;
        //长按点击
        final static int LONG_PRESS = 2;
        final static int SHOW_PRESS = 1;

        GestureHandler()
        {
            super();
        }

        GestureHandler(Handler handler)
        {
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LONG_PRESS:
                    dispatchLongPress();
                    break;
                case SHOW_PRESS:
                    // Fires tapTimeout after the down unless a move out of the tap region, an up
                    // or a cancel removed it first.
                    listener.onShowPress(currentDownEvent);
                    break;
                case TAP:
                    // Fires doubleTapTimeout after a down that no second down followed. If the
                    // finger is already up, the single tap is confirmed now; if it is still down,
                    // confirmation waits for the up.
                    if (doubleTapListener != null)
                    {
                        if (!stillDown)
                        {
                            doubleTapListener.onSingleTapConfirmed(currentDownEvent);
                        }
                        else
                        {
                            deferConfirmSingleTap = true;
                        }
                    }
                    break;
                default:
                    // This class only posts codes 1, 2 and 3, so any other code fails loudly.
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }
}
