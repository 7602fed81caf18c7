package com.jd.media.player.event;

import com.weltetia.app.reader.tools.event.BaseEvent;

public class RangeEvent extends BaseEvent {

    private int type;
    private int value;

    /**
     * Carries what the player reports (type: 1 prepared, 2 info, 3 buffering, 4 error, 5 chapter
     * end, 6 sleep timer up, 7 local chapter check, 8 seek done) and the figure that goes with it,
     * as given.
     */
    public RangeEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
