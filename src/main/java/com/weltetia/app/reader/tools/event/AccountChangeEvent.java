package com.weltetia.app.reader.tools.event;

/**
 * The signed-in account changed.
 */
public class AccountChangeEvent extends UserChangedEvent {
}
