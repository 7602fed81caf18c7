/*
 * Passes every touch event it receives to the read view manager's onTap and returns false, so the
 * event is never reported as consumed.
 */
package com.jd.read.engine.reader.gesture;

import android.view.MotionEvent;

import com.jd.read.engine.ui.BookReadView;

public class ReaderTapListener extends BaseTouchListener
{
    public ReaderTapListener(BookReadView readView)
    {
        this.readView = readView;

    }

    private BookReadView readView;

    public boolean onTouchEvent(MotionEvent ev)
    {
        readView.getReadViewManager().onTap();
        return false;
    }
}
