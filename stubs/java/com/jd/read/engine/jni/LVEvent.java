// Stand-in for the native EPUB engine's input event (not served).
package com.jd.read.engine.jni;

/** An input event handed to the engine: its kind (1 move, 2 down, 3 up, 9 long press, 20 TTS) and point. */
public class LVEvent {
    public final int type;
    public final float x;
    public final float y;
    /** Kind-specific data, e.g. for 9: 1 start, 2 resume, 3 end of a selection; page; colour. */
    public int m_uData;
    public int m_uData1;
    public int m_uData2;

    public LVEvent(int type) {
        this(type, 0, 0);
    }

    public LVEvent(int type, float x, float y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    /** For 20 (reading aloud in vertical scroll mode): the top of the sentence to scroll to. */
    public int m_iPosY;
}
