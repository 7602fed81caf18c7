package com.weltetia.app.reader.res.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.dialog.CommonDialog;

/**
 * Asks the user to turn on the app's system notifications. Confirm opens the app's notification
 * settings; either button closes the dialog and tells the callback. Empty texts take the defaults.
 */
public class NotificationPermissionDialog {

    public interface Callback {
        /** The settings page was opened. */
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private final String title;
    private final String content;
    private final String confirmText;
    private final Callback callback;

    public NotificationPermissionDialog(Activity activity, String title, String content, String confirmText, Callback callback) {
        this.activity = activity;
        this.title = title;
        this.content = TextUtils.isEmpty(content) ? activity.getString(R.string.res_notification_permission_content) : content;
        this.confirmText = TextUtils.isEmpty(confirmText) ? activity.getString(R.string.res_notification_permission_confirm) : confirmText;
        this.callback = callback;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog.Builder(activity, false)
                .setTitle(TextUtils.isEmpty(title) ? null : title)
                .setContent(content)
                .setButton1(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setButton2(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openNotificationSettings();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private void openNotificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
