/*
 * Shows a bottom dialog built from a ToastEntity's texts, but only when the prompt switch is on
 * and notifications are off for the activity. The positive button opens notification settings and
 * the neutral button saves a choice. Every button click dismisses the dialog.
 */
package com.weltetia.app.reader.bookdetail.business;

import android.app.Activity;
import android.content.DialogInterface;

import com.weltetia.app.reader.data.entity.bookdetail.ToastEntity;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.tools.accessibility.NotificationPermissionUtils;

public class BookToastDialog {
    public void showConfirmDialog(final Activity activity, ToastEntity entity) {
        if (activity == null || entity == null) {
            return;
        }
        // When the prompt switch is off, the method returns without a dialog, whatever the
        // permission state.
        if (!NotificationPermissionUtils.isPromptEnabled()) {
            return;
        }
        if (!NotificationPermissionUtils.isNotificationEnabled(activity)) {
            BottomDialog dialog = new BottomDialog(activity, entity.getTitle(), entity.getContent(), entity.getConfirm(),
                    entity.getCancel(), entity.getNeutral(), new BottomDialogListener() {
                @Override
                public void onButtonClick(BottomDialogBase dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        NotificationPermissionUtils.openNotificationSettings(activity);
                    } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                        // Stores an empty choice string; the negative button stores nothing and
                        // only dismisses.
                        NotificationPermissionUtils.saveChoice("");
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
