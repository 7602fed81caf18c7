package com.weltetia.app.reader.router.page;

import android.app.Activity;

import com.weltetia.app.reader.router.jump.RouteLauncher;

/**
 * Opens the page a jump type and parameter name: the jump types of RouteLauncher.
 */
public final class PageJumpUtils {

    private PageJumpUtils() {
    }

    public static boolean jumpToPage(Activity activity, int jumpType, String jumpParam) {
        return RouteLauncher.dispatchJump(activity, jumpType, jumpParam);
    }
}
