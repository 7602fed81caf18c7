package com.weltetia.app.reader.tools.event;

/**
 * A web page asked to remind about a permission.
 */
public class RemindPermissionEvent extends NotificationPermissionEvent {
}
