/*
 * Builds the read view's touch handlers once, each bound to the same BookReadView, and returns
 * them through getters that always give back those same instances. The two detectors share the
 * TapGestureDetector logic but report to different listeners: a ReaderGestureHandler and a
 * ReadViewGestureForwarder.
 */
package com.jd.read.engine.reader.gesture;

import com.jd.read.engine.reader.gesture2.ReadViewGestureForwarder;
import com.jd.read.engine.reader.gesture2.ReaderGestureHandler;
import com.jd.read.engine.ui.BookReadView;

public class ReaderGestureManager
{
    public ReaderGestureManager(BookReadView readView)
    {
        // Both detectors take their scaled slop and fling limits from the view's context.
        gestureDetector = new TapGestureDetector(readView.getContext(),new ReaderGestureHandler(readView));
        touchHandler = new ReaderTouchListener(readView);
        tapListener = new ReaderTapListener(readView);
        simpleGestureDetector = new SimpleGestureDetector(readView.getContext(), new ReadViewGestureForwarder(readView));
    }

    public SimpleGestureDetector getSimpleGestureDetector()
    {
        return simpleGestureDetector;
    }

    public ReaderTouchListener getTouchHandler()
    {
        return touchHandler;
    }

    public TapGestureDetector getGestureDetector()
    {
        return gestureDetector;
    }

    public ReaderTapListener getTapListener()
    {
        return tapListener;
    }

    private TapGestureDetector gestureDetector;
    //个别时间处理
    private ReaderTouchListener touchHandler;
    private ReaderTapListener tapListener;

    private SimpleGestureDetector simpleGestureDetector;
}
