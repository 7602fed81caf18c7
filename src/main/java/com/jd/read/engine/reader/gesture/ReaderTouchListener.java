/*
 * Turns raw touch events on the book view into engine events sent through the read view manager:
 * one code at down, one per move once a drag has begun, and one at up, plus a separate code 9
 * event when a drag starts or when a tracked touch ends without moving. The down point and the
 * tracking and scrolled flags are static, so every instance and the static setDownPosition share
 * one gesture state.
 */
package com.jd.read.engine.reader.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jd.read.engine.jni.LVEvent;
import com.jd.read.engine.ui.BookReadView;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

public class ReaderTouchListener extends BaseTouchListener
{
    public ReaderTouchListener(BookReadView readView)
    {
        this.readView = readView;
        // The threshold is twice the scaled slop and is tested on each axis separately. With a
        // scaled slop of 8 px it is 16, so a 17 px move on x alone counts as a drag.
        touchSlop = ViewConfiguration.get(readView.getContext()).getScaledTouchSlop() * 2;
    }

    /**
     * Lets code outside onTouchEvent move the anchor and start tracking. While tracking, crossing
     * the slop only marks the gesture as scrolled and sends no code 9 start event. Tracking lasts
     * until the next up, cancel or outside event.
     */
    public static void setDownPosition(float lastDownX, float lastDownY)
    {
        ReaderTouchListener.downX = lastDownX;
        ReaderTouchListener.downY = lastDownY;
        scrolled = false;
        tracking = true;
    }

    private BookReadView readView;

    private static float downX;
    private static float downY;
    private static boolean tracking;
    private static boolean scrolled ;
    private float touchSlop;

    public boolean onTouchEvent(MotionEvent event)
    {
        final float x = event.getX();
        final float y = event.getY();

        LVEvent doc_event;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A down does not reset tracking, so a setDownPosition call made before or during
                // this gesture stays in force until the up.
                scrolled = false;
                // 如果当前是有笔记选中，这次按下时取消笔记选中
                readView.getReadViewManager().getNoteManager().clearSelection();
                downX = x;
                downY = y;
                doc_event = new LVEvent(2, x, y);
                readView.getReadViewManager().onEngineEvent(doc_event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking)
                {
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)
                        scrolled = true;
                }
                else
                {
                    // When not tracking, only the first move past the slop sends code 9, because
                    // scrolled stays true until the next down. The color type falls back to 3 when
                    // nothing is stored. This branch also clears noteModeExited.
                    if (!scrolled && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)){
                        scrolled = true;
                        //进入批注笔记或划线
                        doc_event = new LVEvent(9, x, y);
                        if (readView.getReadViewManager().getNoteManager().noteModeExited){
                            doc_event.m_uData = 2;
                        }else{
                            //标记进入
                            doc_event.m_uData = 1;
                            doc_event.m_uData2 = readView.getReadViewManager().getNoteManager().getNoteStyle();
                            doc_event.m_uData1 = SpUtils.getInt(readView.getContext(), SpKey.READER_NOTE_COLOR_TYPE,3);
                            readView.getReadViewManager().getNoteManager().noteModeExited = false;
                        }
                        readView.getReadViewManager().onEngineEvent(doc_event);
                    }
                }
                // Once the gesture counts as scrolled, every move, including the one that crossed
                // the slop, sends code 1 with the current point.
                if (scrolled)
                {
                    doc_event = new LVEvent(1, x, y);
                    readView.getReadViewManager().onEngineEvent(doc_event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // A tracked touch that ends without a drag sends code 9 with data 3. It also sets
                // noteModeExited, so the next drag start sends data 2 instead of the note style
                // and color. Code 3 is sent in every case.
                if (!scrolled && tracking){
                    doc_event = new LVEvent(9, x, y);
                    doc_event.m_uData = 3;
                    readView.getReadViewManager().onEngineEvent(doc_event);
                    //标记退出
                    readView.getReadViewManager().getNoteManager().noteModeExited = true;
                }
                tracking = false;
                doc_event = new LVEvent(3, x, y);
                readView.getReadViewManager().onEngineEvent(doc_event);
                break;
        }

        // Returns true for every action, so the caller keeps receiving the rest of the gesture.
        return true;
    }
}
