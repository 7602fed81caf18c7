package com.weltetia.app.reader.psersonalcenter.cover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.reader.psersonalcenter.company.TeamChangeDialog;
import com.weltetia.app.reader.psersonalcenter.setting.SettingActivity;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.network.ApiUrls;

import app.router.android.core.launcher.RouterManager;

/**
 * Where each entry of the personal centre leads. A null activity (a view not yet attached) opens
 * nothing.
 */
public class PersonalCenterNavigator {

    public static void openReading(Activity activity) {
        open(activity, ActivityTag.JD_PERSONALCENTER_RECENTLY_READ_ACTIVITY);
    }

    public static void openNotes(Activity activity) {
        open(activity, ActivityTag.JD_PERSONALCENTER_NOTE_LIST_ACTIVITY);
    }

    public static void openComments(Activity activity) {
        open(activity, ActivityTag.JD_MY_BOOKCOMMENT_ACTIVITY);
    }

    public static void openUserInfo(Activity activity) {
        open(activity, ActivityTag.JD_PERSONALCENTER_EDIT_PROFILE_ACTIVITY);
    }

    public static void openSettings(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        }
    }

    /** The top bar's message entry, which wobbles while there are new messages. */
    public static void openShare(Activity activity) {
        openPath(activity, "/personalcenter/PersonalCenterMessageListActivity");
    }

    public static void openLoginGuide(Activity activity) {
        open(activity, ActivityTag.JD_LOGIN_ACTIVITY);
    }

    /** The scanner; a sign-in code it reads opens the scan-code login with its key. */
    public static void openScanCode(Activity activity) {
        openPath(activity, "/scanner/ScannerCodeActivity");
    }

    public static void openBooks(Activity activity) {
        openMyBooks(activity);
    }

    public static void openMyBooks(Activity activity) {
        openPath(activity, "/bookshelf/MyBookActivity");
    }

    public static void openNotebook(Activity activity) {
        open(activity, ActivityTag.JD_NOTEBOOK_LIST_ACTIVITY);
    }

    public static void openMyNotebook(Activity activity) {
        openNotebook(activity);
    }

    public static void openTeamChange(Activity activity) {
        if (activity != null) {
            new TeamChangeDialog(activity, 2).show();
        }
    }

    public static void openVip(Activity activity) {
        openWeb(activity, ApiUrls.vipDetailsUrl);
    }

    public static void openVipLevel(Activity activity) {
        openWeb(activity, ApiUrls.experienceLevelUrl);
    }

    public static void openMyAccount(Activity activity) {
        openWeb(activity, ApiUrls.myAccountUrl);
    }

    public static void openActivityCenter(Activity activity) {
        openWeb(activity, ApiUrls.signInUrl);
    }

    private static void openWeb(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (activity != null) {
            ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
        }
    }

    private static void open(Activity activity, ActivityTag tag) {
        if (activity != null) {
            ActivityLauncher.startActivity(activity, tag);
        }
    }

    private static void openPath(Activity activity, String path) {
        if (activity != null) {
            RouterManager.getInstance().build(path).navigate(activity);
        }
    }
}
