package com.weltetia.app.reader.tools.event;

/**
 * The personal page reloads; the action type tells why.
 */
public class PersonalRefreshEvent {
    private int actionType;

    public PersonalRefreshEvent(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
