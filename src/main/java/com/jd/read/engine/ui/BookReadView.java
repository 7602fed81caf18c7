package com.jd.read.engine.ui;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.reader.gesture.ReaderGestureManager;

/**
 * The view the book's pages are drawn in. It makes the ReaderController once it knows its size,
 * draws the engine's current page and keeps the reading mode (read, note, auto, speech).
 */
public class BookReadView extends View {

    private final EngineReaderActivity activity;
    private final Bundle readerArgs;
    private ReaderController readerController;
    private ReaderMode readerMode = ReaderMode.READ;
    private boolean sizeRefresh;
    private boolean released;

    public BookReadView(EngineReaderActivity activity, Bundle readerArgs) {
        super(activity);
        this.activity = activity;
        this.readerArgs = readerArgs;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0 || released) {
            return;
        }
        if (readerController == null) {
            readerController = new ReaderController(activity, this, w, h);
            readerController.sendMessage(0, readerArgs);
        } else if (sizeRefresh || w != oldw || h != oldh) {
            sizeRefresh = false;
            readerController.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (readerController != null && readerController.isBookOpened()) {
            readerController.getDocView().draw(canvas);
        }
    }

    public ReaderController getReadViewManager() {
        return readerController;
    }

    /** True before the controller exists and after release. */
    public boolean isUnavailable() {
        return released || readerController == null;
    }

    public ReaderMode getReaderMode() {
        return readerMode;
    }

    public void setReaderMode(ReaderMode readerMode) {
        this.readerMode = readerMode;
    }

    public void setSizeRefresh(boolean sizeRefresh) {
        this.sizeRefresh = sizeRefresh;
    }

    /** Redraws the current page on the main thread. */
    public void requestRender() {
        postInvalidate();
    }

    /** Drops any half-done page turn so the next draw shows the engine's current page. */
    public void resetPageState() {
        postInvalidate();
    }

    public void resetPageStateAll() {
        resetPageState();
    }

    /**
     * Volume keys turn pages when the setting is on: the key press is taken, and its release turns
     * to the next page (volume down) or the previous one (volume up).
     */
    public boolean handleVolumeKey(boolean keyUp, boolean next) {
        if (isUnavailable() || !readerController.getDisplaySettings().isVolumePage()) {
            return false;
        }
        if (keyUp) {
            readerController.sendMessage(next ? 4 : 3);
        }
        return true;
    }

    public void release() {
        released = true;
        if (readerController != null) {
            readerController.destroy();
        }
    }

    private ReaderGestureManager gestureManager;

    /**
     * Every touch counts as activity; while a note selection runs the touch handler follows the
     * finger, otherwise the gesture detector turns taps, long presses and drags into engine events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isUnavailable()) {
            return super.onTouchEvent(event);
        }
        if (gestureManager == null) {
            gestureManager = new ReaderGestureManager(this);
        }
        gestureManager.getTapListener().onTouchEvent(event);
        if (readerMode == ReaderMode.NOTE) {
            return gestureManager.getTouchHandler().onTouchEvent(event);
        }
        return gestureManager.getGestureDetector().onTouchEvent(event);
    }

    /** Reading aloud: turns to the next page (or chapter). */
    public void turnPageForward() {
        if (!isUnavailable()) {
            readerController.sendMessage(4);
        }
    }

    /** Reading aloud: turns to the previous page (or chapter). */
    public void turnPageBack() {
        if (!isUnavailable()) {
            readerController.sendMessage(3);
        }
    }

    /** Turns to the next chapter's first page, then runs next on the main thread. */
    public void runAfterTurn(Runnable next) {
        runAfterScroll(next);
    }

    /** Turns to the next page, then runs next on the main thread once the engine has turned. */
    public void runAfterScroll(final Runnable next) {
        if (isUnavailable()) {
            return;
        }
        readerController.sendMessage(4);
        readerController.postRunnable(new Runnable() {
            @Override
            public void run() {
                post(next);
            }
        }, 0);
    }
}
