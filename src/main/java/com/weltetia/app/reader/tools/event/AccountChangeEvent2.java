package com.weltetia.app.reader.tools.event;

/**
 * The user's profile (name, avatar) changed.
 */
public class AccountChangeEvent2 {
}
