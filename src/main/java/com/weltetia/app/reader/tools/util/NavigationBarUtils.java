package com.weltetia.app.reader.tools.util;

import android.app.Activity;
import android.content.res.Resources;

/**
 * The navigation bar, for pages that size themselves to the whole display.
 */
public class NavigationBarUtils {

    /**
     * True when the system draws a navigation bar (a setting of the system, not of a window).
     */
    public static boolean hasNavigationBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Activity activity) {
        return ScreenUtils.getNavigationBarHeight(activity);
    }

    /**
     * The height the display has beyond the window and both bars (a notch strip, say); 0 when
     * there is none.
     */
    public static int getExtraHeight(Activity activity) {
        int extra = ScreenUtils.getRealScreenHeight(activity) - ScreenUtils.getScreenHeight(activity)
                - (ScreenUtils.isNavigationBarShown(activity) ? getNavigationBarHeight(activity) : 0);
        return Math.max(extra, 0);
    }
}
