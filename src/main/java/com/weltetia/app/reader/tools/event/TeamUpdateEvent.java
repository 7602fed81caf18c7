package com.weltetia.app.reader.tools.event;

/**
 * The user's team changed; the action type tells how.
 */
public class TeamUpdateEvent {
    private int actionType;

    public TeamUpdateEvent(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
