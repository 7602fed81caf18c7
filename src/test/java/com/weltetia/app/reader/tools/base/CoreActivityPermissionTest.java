package com.weltetia.app.reader.tools.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.weltetia.app.reader.tools.permission.PermissionCallback;
import com.weltetia.app.reader.tools.permission.PermissionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CoreActivity.requestPermissionItems, answered as the system answers it. */
@RunWith(RobolectricTestRunner.class)
public class CoreActivityPermissionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final List<String> heard = new ArrayList<>();
    private ActivityController<CoreActivity> controller;
    private CoreActivity screen;

    @Before
    public void openScreen() {
        controller = Robolectric.buildActivity(CoreActivity.class).setup();
        screen = controller.get();
    }

    private void request() {
        screen.requestPermissionItems(Arrays.asList(new PermissionItem(STORAGE, "存储空间")), new PermissionCallback() {
            @Override
            public void onSuccess() {
                heard.add("granted");
            }

            @Override
            public void onResult(int resultCode) {
                heard.add("refused " + resultCode);
            }
        });
    }

    /** The system's answer to the last request, after the user granted or refused. */
    private void answer(boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(screen).getNextStartedActivity(); // the system's permission screen
        if (grant) {
            shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void grantReachesOnSuccess() {
        request();
        answer(true);
        assertEquals(Arrays.asList("granted"), heard);
    }

    @Test
    public void denialShowsTheDialogAndCancelReachesTheCallback() {
        request();
        answer(false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("需要存储空间权限才能继续使用", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("refused -2"), heard);
    }

    @Test
    public void grantedInTheSettingsReachesOnSuccessOnReturn() {
        request();
        answer(false);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        controller.pause().resume();
        assertEquals(Arrays.asList("refused -3", "granted"), heard);
    }
}
