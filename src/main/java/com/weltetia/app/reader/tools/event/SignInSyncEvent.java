package com.weltetia.app.reader.tools.event;

/**
 * A daily sign-in happened in a web page.
 */
public class SignInSyncEvent extends SignInStatusEvent {
}
