package com.weltetia.app.reader.tools.event;

/**
 * Asks the shelf to check the sign-in status after a delay.
 */
public class DelayedSignInStatusEvent {
}
