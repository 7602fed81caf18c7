package com.weltetia.app.reader.tools.event;

/**
 * The daily sign-in status changed.
 */
public class SignInStatusEvent {
}
