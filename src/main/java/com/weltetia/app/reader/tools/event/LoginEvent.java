package com.weltetia.app.reader.tools.event;

/**
 * A user signed in (from a web page or the login screens).
 */
public class LoginEvent {
}
