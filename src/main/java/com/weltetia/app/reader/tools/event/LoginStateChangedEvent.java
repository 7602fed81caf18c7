package com.weltetia.app.reader.tools.event;

/**
 * The sign-in or team state changed.
 */
public class LoginStateChangedEvent {
}
