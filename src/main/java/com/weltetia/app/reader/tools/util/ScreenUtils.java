package com.weltetia.app.reader.tools.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Screen sizes, unit conversion and padding views clear of the status and navigation bars.
 * The padding helpers keep each view's own padding and add the bar heights to it, so they may be
 * called again (after a rotation, say) without adding twice.
 */
public class ScreenUtils {
    private static final Map<View, int[]> ORIGINAL_PADDING = new WeakHashMap<>();
    private static DisplayMetrics realMetrics;

    /**
     * Records the real size of the activity's display for getRealScreenHeight.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        realMetrics = metrics;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context)) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The whole display's height, bars included.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return realMetrics != null ? realMetrics.heightPixels : getScreenHeight(context);
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the device draws a navigation bar (no hardware keys).
     */
    public static boolean hasNavigationBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    /**
     * True when the navigation bar takes room on screen now.
     */
    public static boolean isNavigationBarShown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets != null) {
            return insets.getSystemWindowInsetBottom() > 0 || insets.getSystemWindowInsetRight() > 0;
        }
        return hasNavigationBar(activity)
                && getRealScreenHeight(activity) - getScreenHeight(activity) - getStatusBarHeight(activity) > 0;
    }

    /**
     * The insets of the display cutout, or of the status bar where there is none.
     */
    public static Rect getSafeInsets(Activity activity) {
        Rect rect = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                rect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                return rect;
            }
        }
        rect.top = getStatusBarHeight(activity);
        return rect;
    }

    /**
     * The cutout's safe insets, or null where the display has no cutout.
     */
    public static Rect getDisplayCutoutRect(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return null;
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    /**
     * The band the status bar covers: its top is the bar's height, taller on a notched screen.
     */
    public static Rect getStatusBarRect(Activity activity) {
        Rect cutout = getDisplayCutoutRect(activity);
        int top = Math.max(getStatusBarHeight(activity), cutout == null ? 0 : cutout.top);
        return new Rect(0, top, getScreenWidth(activity), top);
    }

    /**
     * The height a page keeps clear at the top: the status bar or the cutout.
     */
    public static int getTopInset(Context context) {
        if (context instanceof Activity) {
            return getStatusBarRect((Activity) context).top;
        }
        return getStatusBarHeight(context);
    }

    /**
     * Pads the view by the status bar height at the top (when top) and the navigation bar's room
     * at the bottom, or at the right where the bar sits at the side (when bottom and the bar is
     * shown), on top of its own padding.
     */
    public static void fitStatusBar(Activity activity, View view, boolean top, boolean bottom) {
        if (view == null) {
            return;
        }
        int[] own = ORIGINAL_PADDING.get(view);
        if (own == null) {
            own = new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
            ORIGINAL_PADDING.put(view, own);
        }
        int topPad = top ? getTopInset(activity) : 0;
        int bottomPad = 0;
        int rightPad = 0;
        if (bottom && isNavigationBarShown(activity)) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getSystemWindowInsetBottom() == 0) {
                rightPad = insets.getSystemWindowInsetRight();
            } else {
                bottomPad = getNavigationBarHeight(activity);
            }
        }
        view.setPadding(own[0], own[1] + topPad, own[2] + rightPad, own[3] + bottomPad);
    }

    public static void fitSystemBarsWithOptions(Activity activity, View view, boolean top, boolean bottom) {
        fitStatusBar(activity, view, top, bottom);
    }

    public static void fitSystemBars(Activity activity, View view) {
        fitStatusBar(activity, view, true, true);
    }

    public static void fitWindow(Activity activity, View view) {
        fitStatusBar(activity, view, true, true);
    }

    public static void adjustListPadding(Activity activity, View view, boolean top, boolean bottom) {
        fitStatusBar(activity, view, top, bottom);
    }

    public static void setFullScreen(Activity activity, View view, boolean top, boolean bottom) {
        fitStatusBar(activity, view, top, bottom);
    }

    public static void setNavigationBarPadding(Activity activity, View view, boolean top, boolean bottom) {
        fitStatusBar(activity, view, top, bottom);
    }

    public static void adjustViewForScreen(Activity activity, View view, boolean top, boolean bottom) {
        fitStatusBar(activity, view, top, bottom);
    }

    /**
     * A view below a header: clears the navigation bar only.
     */
    public static void adjustViewForScreen(Activity activity, View view) {
        fitStatusBar(activity, view, false, true);
    }

    /**
     * A header: clears the status bar only.
     */
    public static void adjustHeaderForScreen(Activity activity, View view) {
        fitStatusBar(activity, view, true, false);
    }

    public static void adjustForStatusBar(Activity activity, View view) {
        fitStatusBar(activity, view, true, false);
    }

    /**
     * Moves the view below a notch; screens without one keep the view where it is.
     */
    public static void adjustForNotch(Activity activity, View view) {
        if (getDisplayCutoutRect(activity) != null) {
            fitStatusBar(activity, view, true, false);
        }
    }
}
