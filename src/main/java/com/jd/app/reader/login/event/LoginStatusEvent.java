package com.jd.app.reader.login.event;

import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;

/**
 * Posted on the event bus when the user's sign-in state or team is to be shown again.
 */
public class LoginStatusEvent extends LoginStateChangedEvent {
    private boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
