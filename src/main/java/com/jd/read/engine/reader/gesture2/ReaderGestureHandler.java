/*
 * Turns gestures on a BookReadView into LVEvent objects sent to the read view manager's
 * onEngineEvent. onDown runs first for each gesture and sets the state the later callbacks read.
 * It records whether the touch began in the top or bottom band of the screen. It also decides
 * whether the whole gesture is ignored, either because it came under 50 ms after the last down
 * that passed the check or because ReaderController reports a transition. Long press switches the
 * view to note mode and sends a note event carrying the current page and the stored color type.
 */
package com.jd.read.engine.reader.gesture2;

import android.view.MotionEvent;

import com.jd.read.engine.jni.LVEvent;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.reader.gesture.ReaderTouchListener;
import com.jd.read.engine.reader.gesture.TapGestureDetector;
import com.jd.read.engine.ui.BookReadView;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

/**
 * 统一接收readview上的所有手势，并进行分发处理
 */
public class ReaderGestureHandler implements TapGestureDetector.GestureListener {

    /**
     * Time of the last isThrottled call that passed. It starts at 0, so the first check passes for
     * any threshold below the current epoch time.
     */
    private long lastEventTime = 0;
    private boolean ignoreGesture;
    private boolean firstScroll;

    private BookReadView readView;
    private boolean inTopZone;
    private boolean inBottomZone;
    private int topMargin;
    private int bottomBoundary;
    private boolean scrollLocked;
    private boolean suppressTap = false;

    public ReaderGestureHandler(BookReadView readView) {
        this.readView = readView;
        // The top band is one top inset high, and the bottom band starts the same distance above
        // the screen bottom; for example, an inset of 60 on a 2000-pixel screen gives a
        // bottomBoundary of 1940.
        topMargin = ScreenUtils.getTopInset(readView.getContext());
        bottomBoundary = ScreenUtils.getScreenHeight(readView.getContext()) - topMargin;
    }

    /**
     * Returns true when fewer than thresholdMs milliseconds have passed since the last call that
     * passed, without moving that mark; otherwise it records the current time. For example, with a
     * threshold of 50 and calls at 1000 and 1030 ms, the second call is throttled and the next one
     * still measures from 1000.
     */
    public boolean isThrottled(long thresholdMs) {
        long now = System.currentTimeMillis();
        long diff = now - lastEventTime;
        if (diff < thresholdMs) return true;
        lastEventTime = System.currentTimeMillis();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (ignoreGesture) {
            return true;
        }
        // Scrolls that began in the top band are consumed without reaching the engine.
        if (inTopZone) return true;
        if (firstScroll && !scrollLocked) {
            if (-distanceY / 3.0F > 1.0F) {
                int titleIgnored = Math.abs(distanceX) < Math.abs(distanceY * 2.0F / 3.0F) ? -1 : Math.abs(distanceX) == Math.abs(distanceY * 2.0F / 3.0F) ? 0 : 1;
            }
            if (inBottomZone) {
                if (distanceY / 3.0F > 1.0F) {
                    int bottomCompare = Math.abs(distanceX) < Math.abs(distanceY * 2.0F / 3.0F) ? -1 : Math.abs(distanceX) == Math.abs(distanceY * 2.0F / 3.0F) ? 0 : 1;
                }
            }
            // Cleared so the later scroll callbacks of the same gesture skip this block.
            firstScroll = false;
        }
        // Each scroll sends event code 1 at the current point e2 only; no distances are passed on.
        LVEvent lvEvent = new LVEvent(1, e2.getX(), e2.getY());
        readView.getReadViewManager().onEngineEvent(lvEvent);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (ignoreGesture || inTopZone) {
            return;
        }
        // Note mode is set, and the press point is stored as ReaderTouchListener's down position,
        // before the event is sent.
        readView.setReaderMode(ReaderMode.NOTE);
        ReaderTouchListener.setDownPosition(e.getX(), e.getY());
        final LVEvent lvEvent = new LVEvent(9, e.getX(), e.getY());
        lvEvent.m_uData = 1;
        lvEvent.m_uData2 = readView.getReadViewManager().getCurrentPage();
        // m_uData1 carries the saved note color type, defaulting to 3 when none is stored.
        lvEvent.m_uData1 = SpUtils.getInt(readView.getContext(), SpKey.READER_NOTE_COLOR_TYPE, 3);
        readView.getReadViewManager().onEngineEvent(lvEvent);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (ignoreGesture) return;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (ignoreGesture) return true;
        // Unlike onMovedTapUp, a tap that began in the top band is still sent as event code 3.
        final LVEvent lvEvent = new LVEvent(3, e.getX(), e.getY());
        readView.getReadViewManager().onEngineEvent(lvEvent);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        float y = e.getY();
        // Both band flags are recomputed on every down before the throttle check, so they stay
        // current even for ignored gestures.
        inTopZone = y <= topMargin;
        inBottomZone = y >= bottomBoundary;
        boolean isThrottled = isThrottled(50);
        ignoreGesture = isThrottled || ReaderController.isTransitioning();
        if (ignoreGesture) {
            return true;
        }
        // firstScroll is armed only for accepted gestures.
        firstScroll = true;

        LVEvent lvEvent = new LVEvent(2, e.getX(), e.getY());
        readView.getReadViewManager().onEngineEvent(lvEvent);
        // onMovedTapUp sends its tap only while this flag is false.
        suppressTap = false;
        return true;
    }

    @Override
    public boolean onMovedTapUp(MotionEvent e, MotionEvent ee, float distanceX, float distanceY) {
        // The tap is sent at the lift point ee, not at the down point e.
        if (ignoreGesture || inTopZone) return true;
        if (!suppressTap) {
            final LVEvent lvEvent = new LVEvent(3, ee.getX(), ee.getY());
            readView.getReadViewManager().onEngineEvent(lvEvent);
        }
        return true;
    }


}
