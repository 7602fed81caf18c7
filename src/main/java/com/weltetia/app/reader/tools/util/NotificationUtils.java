package com.weltetia.app.reader.tools.util;

import android.content.Context;

import com.weltetia.app.reader.tools.accessibility.NotificationPermissionUtils;

/**
 * Whether the app's notifications are on.
 */
public class NotificationUtils {
    public static boolean isNotificationEnabled(Context context) {
        return NotificationPermissionUtils.isNotificationEnabled(context);
    }

    public static boolean isEnabled(Context context) {
        return isNotificationEnabled(context);
    }
}
