package com.weltetia.app.reader.tools.event;

/**
 * The user signed out; it is also a sign-out (LogoutEvent) to the pages that wait for that.
 */
public class ExitLoginEvent extends LogoutEvent {
}
