package com.jd.media.player.event;

import com.weltetia.app.reader.tools.event.BaseEvent;

public class RangeEvent extends BaseEvent {

    private int start;
    private int end;

    /**
     * Carries a start and end pair as given; no order between them is enforced.
     */
    public RangeEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
