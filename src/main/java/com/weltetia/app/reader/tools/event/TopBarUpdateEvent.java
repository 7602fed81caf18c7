package com.weltetia.app.reader.tools.event;

/**
 * A web page changed the top bar's state.
 */
public class TopBarUpdateEvent {
    private int state;

    public TopBarUpdateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
