package com.weltetia.app.reader.tools.event;

/**
 * A sign-in finished; pages reload the user's data. It is also a sign-in (LoginEvent) to the pages that wait for that.
 */
public class LoginEvent2 extends LoginEvent {
}
