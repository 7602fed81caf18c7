package com.jd.app.reader.login.event;

/**
 * Posted (sticky) on the event bus when the user's team rights were worked out again.
 */
public class LoginStateEvent {
}
