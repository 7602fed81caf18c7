package com.weltetia.app.reader.tools.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity, which hands it its
 * onRequestPermissionsResult and onResume calls.
 * All granted: onSuccess. Refused: a dialog names the refused permissions; where Android may
 * still ask, the user picks retry (RESULT_RETRY) or cancel (RESULT_CANCEL); where the user chose
 * "don't ask again", the user picks the app's settings (RESULT_SETTINGS; back from there the
 * request is checked again) or cancel.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 0x5150;
    public static final int RESULT_CANCEL = -2;
    public static final int RESULT_SETTINGS = -3;
    public static final int RESULT_RETRY = -4;

    private List<PermissionItem> items = new ArrayList<>();
    private PermissionCallback callback;
    private boolean inSettings;

    public void requestPermissions(Activity activity, List<PermissionItem> permissionItems, PermissionCallback permissionCallback) {
        items = permissionItems == null ? new ArrayList<PermissionItem>() : new ArrayList<>(permissionItems);
        callback = permissionCallback;
        inSettings = false;
        List<String> missing = getDenied(activity);
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Judged by what is granted now, so an interrupted request (no results) counts as a refusal.
        List<String> denied = getDenied(activity);
        if (denied.isEmpty()) {
            callback.onSuccess();
        } else {
            showRefusedDialog(activity, denied);
        }
    }

    /**
     * Back from the app's settings: granted now gives onSuccess, else the dialog again.
     */
    public void onResume(Activity activity) {
        if (!inSettings || callback == null) {
            return;
        }
        inSettings = false;
        List<String> denied = getDenied(activity);
        if (denied.isEmpty()) {
            callback.onSuccess();
        } else {
            showRefusedDialog(activity, denied);
        }
    }

    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onHostResumed(Activity activity) {
        onResume(activity);
    }

    public void handleResume(Activity activity) {
        onResume(activity);
    }

    private List<String> getDenied(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (PermissionItem item : items) {
            if (ContextCompat.checkSelfPermission(activity, item.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(item.getPermission());
            }
        }
        return denied;
    }

    private void showRefusedDialog(final Activity activity, List<String> denied) {
        final PermissionCallback cb = callback;
        boolean canAskAgain = false;
        List<String> names = new ArrayList<>();
        for (PermissionItem item : items) {
            if (denied.contains(item.getPermission())) {
                canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, item.getPermission());
                if (!TextUtils.isEmpty(item.getName()) && !names.contains(item.getName())) {
                    names.add(item.getName());
                }
            }
        }
        if (activity.isFinishing()) {
            cb.onFail(RESULT_CANCEL);
            return;
        }
        String message = "需要" + (names.isEmpty() ? "以上" : TextUtils.join("、", names)) + "权限才能继续使用";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> cb.onFail(RESULT_CANCEL));
        if (canAskAgain) {
            builder.setPositiveButton("重试", (dialog, which) -> cb.onFail(RESULT_RETRY));
        } else {
            builder.setPositiveButton("去设置", (dialog, which) -> {
                inSettings = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cb.onFail(RESULT_SETTINGS);
            });
        }
        builder.show();
    }
}
