package com.jd.read.engine.reader;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Status and navigation bar sizes of the reader window, for padding the menus.
 */
public class SystemUiHelper {

    private Activity activity;

    public SystemUiHelper(Activity activity) {
        attach(activity);
    }

    public boolean isAttached() {
        return activity != null && !activity.isFinishing();
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** The navigation bar's height (its width in landscape), 0 when the system reports none. */
    public int getNavigationBarSize(Activity activity, boolean landscape) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(landscape ? "navigation_bar_width" : "navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
