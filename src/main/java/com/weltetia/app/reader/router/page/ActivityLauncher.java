package com.weltetia.app.reader.router.page;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.router.android.core.launcher.RouterManager;

/**
 * Opens a screen by its tag through the router, with extras, and optionally intent flags, a
 * data URI, a request code, a transition and activity options.
 */
public class ActivityLauncher {

    protected ActivityLauncher() {
    }

    public static void startActivity(Context context, ActivityTag tag) {
        startActivity(context, tag, null);
    }

    public static void startActivity(Context context, ActivityTag tag, Bundle extras) {
        RouterManager.getInstance().build(tag.getPath()).with(extras).navigate(context);
    }

    public static void startActivityWithExtras(Context context, ActivityTag tag, Bundle extras) {
        startActivity(context, tag, extras);
    }

    public static void startActivity(Context context, ActivityTag tag, Bundle extras, int flags) {
        RouterManager.getInstance().build(tag.getPath()).with(extras).withFlags(flags).navigate(context);
    }

    public static void startActivity(Context context, ActivityTag tag, Bundle extras, int flags, Uri data) {
        RouterManager.getInstance().build(tag.getPath()).with(extras).withFlags(flags).withData(data).navigate(context);
    }

    public static void startActivity(Context context, ActivityTag tag, Bundle extras, Uri data, Bundle options) {
        RouterManager.getInstance().build(tag.getPath()).with(extras).withData(data).withOptions(options).navigate(context);
    }

    /** A requestCode of -1 asks no result; an anim of -1 keeps the default transition. */
    public static void startActivity(Context context, ActivityTag tag, Bundle extras, int requestCode,
                                     int enterAnim, int exitAnim, Bundle options) {
        RouterManager.getInstance().build(tag.getPath()).with(extras).withTransition(enterAnim, exitAnim)
                .withOptions(options).navigate(context, requestCode);
    }
}
