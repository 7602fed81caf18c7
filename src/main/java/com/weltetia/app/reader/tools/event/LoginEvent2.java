package com.weltetia.app.reader.tools.event;

/**
 * A sign-in finished; pages reload the user's data.
 */
public class LoginEvent2 {
}
