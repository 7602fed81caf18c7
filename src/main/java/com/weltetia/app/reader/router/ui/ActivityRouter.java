package com.weltetia.app.reader.router.ui;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;

/**
 * Another name the code gives ActivityLauncher.
 */
public final class ActivityRouter extends ActivityLauncher {

    private ActivityRouter() {
    }

    public static void startActivityWithBundle(Context context, ActivityTag tag, Bundle extras) {
        startActivity(context, tag, extras);
    }
}
