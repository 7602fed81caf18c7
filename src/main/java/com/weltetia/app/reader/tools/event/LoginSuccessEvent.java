package com.weltetia.app.reader.tools.event;

/**
 * A sign-in succeeded.
 */
public class LoginSuccessEvent {
}
