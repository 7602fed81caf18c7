package com.weltetia.app.reader.tools.accessibility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

/**
 * The prompt that asks the user to allow notifications: whether they are on, the way to the
 * system setting, and the user's "don't remind me" choice (kept in preferences).
 */
public class NotificationPermissionUtils {

    /**
     * The system lets the app tell whether its notifications are on (API 19+).
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isEnabled(Context context) {
        return isNotificationEnabled(context);
    }

    /**
     * False once the user chose not to be reminded.
     */
    public static boolean isPromptEnabled() {
        return !SpUtils.getBoolean(BaseApplication.getJDApplication(), SpKey.NOTIFICATION_REMIND_OFF, false);
    }

    public static boolean shouldCheckPermission() {
        return isSupported() && isPromptEnabled();
    }

    /**
     * The user chose not to be reminded again (from the page named by source).
     */
    public static void saveChoice(String source) {
        SpUtils.putBoolean(BaseApplication.getJDApplication(), SpKey.NOTIFICATION_REMIND_OFF, true);
    }

    public static void reportPermissionEvent(String source) {
        saveChoice(source);
    }

    public static void updateRemindState(String source) {
        saveChoice(source);
    }

    /**
     * Opens the app's notification settings, or its details page where there is none.
     */
    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openSettings(Activity activity) {
        openNotificationSettings(activity);
    }
}
