package com.weltetia.app.reader.tools.event;

/**
 * A web page asked about the notification permission.
 */
public class NotificationPermissionEvent {
}
