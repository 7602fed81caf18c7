/*
 * Drives the reader window's system bars, display cutout mode, button backlight and orientation
 * from stored reader settings. applyTheme reloads those settings, then calls enterFullscreen or
 * exitFullscreen, which pick flags by API level. Those two methods record what they applied in
 * customUi, lastFullscreen and lastLightBar. The recorded values let applyLastState replay the
 * last choice, and saveSystemUiState and restoreSystemUi copy them aside and back around a panel
 * that changes the bars. On MIUI systems the status bar icon mode is also set through reflection.
 */
package com.jd.app.reader.menu.panel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class ReaderMenuManager {
    /**
     * nightMode, statusBarSetting and landscape mirror stored preferences. The constructor reads
     * nothing, so they stay false until loadSettings or applyTheme runs.
     */
    private boolean nightMode;
    /**
     * customUi, lastFullscreen and lastLightBar hold the mode and arguments of the most recent
     * enterFullscreen or exitFullscreen call.
     */
    private boolean customUi;
    private boolean lastLightBar;
    private boolean lastFullscreen;
    private boolean statusBarSetting;
    private boolean landscape;

    public ReaderMenuManager(Activity activity) {
    }

    /**
     * Used by exitFullscreen when statusBar is false. Only the highest matching API branch runs,
     * so a device at API 19 or above gets just the first call.
     */
    private void applySystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyImmersive(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            applyLowProfile(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            applyFullscreenKitKat(activity);
        }
    }

    /**
     * Leaves out LAYOUT_FULLSCREEN, so content stays below the status bar. On M and above,
     * lightBar true gives light icons on a black status bar, while false sets the light-status-bar
     * flag for dark icons on white.
     */
    private void applyStatusUiM(Activity activity, boolean lightBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int flags;
            if (lightBar) {
                flags = 0;
            } else {
                flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // With the status bar setting off, content may also be laid out under the navigation
            // bar.
            if (!statusBarSetting) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            // setSystemUiVisibility replaces the whole flag set, so immersive or fullscreen flags
            // from an earlier call are cleared here.
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);

            activity.getWindow().setStatusBarColor(lightBar ? Color.BLACK : Color.WHITE);
            // Ink-mode devices keep their navigation bar colour unchanged.
            if (!DeviceUtils.isInkMode()) {
                activity.getWindow().setNavigationBarColor(lightBar ? 0 : 16777215);
            }
            setMiuiDarkMode(activity, lightBar);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Like applyStatusUiM, but adds LAYOUT_FULLSCREEN so content is drawn under the status bar. On
     * M and above it paints the navigation bar black whatever lightBar is.
     */
    private void applyStatusUiLegacy(Activity activity, boolean lightBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int flags;
            if (lightBar) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (!statusBarSetting) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);

            activity.getWindow().setStatusBarColor(lightBar ? Color.BLACK : Color.WHITE);
            if (!DeviceUtils.isInkMode()) {
                activity.getWindow().setNavigationBarColor(Color.BLACK);
            }
            setMiuiDarkMode(activity, lightBar);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!statusBarSetting) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @RequiresApi(api = 19)
    private void applyImmersive(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(0x00001706);
    }

    @RequiresApi(api = 16)
    private void applyLowProfile(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(0x00000706);
    }

    @RequiresApi(api = 14)
    private void applyFullscreenKitKat(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Refreshes the cached settings from preferences, each defaulting to false when unset.
     */
    public void loadSettings(Activity activity) {
        nightMode = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false);
        statusBarSetting = SpUtils.getBoolean(activity, SpKey.READER_SETTING_SETTING_STATUS, false);
        SpUtils.getBoolean(activity, SpKey.READER_SETTING_READ_SYSTEM_UI, false);
        landscape = SpUtils.getBoolean(activity, SpKey.READER_SETTING_SCREEN_HORIZONTAL, false);
    }

    /**
     * Returns early when the value is unchanged, so repeated calls neither rewrite the preference
     * nor re-request the orientation. Otherwise the value is stored before the activity is asked
     * to rotate.
     */
    public void setLandscape(Activity activity, boolean landscape) {
        if (this.landscape == landscape) {
            return;
        }
        this.landscape = landscape;
        SpUtils.putBoolean(activity, SpKey.READER_SETTING_SCREEN_HORIZONTAL, this.landscape);
        activity.setRequestedOrientation(this.landscape ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Replays whichever of enterFullscreen or exitFullscreen ran last, with its stored arguments.
     * Before any such call all three fields are false, so this runs exitFullscreen(activity,
     * false, false).
     */
    public void applyLastState(Activity activity) {
        if (customUi) {
            enterFullscreen(activity, lastFullscreen, lastLightBar);
        } else {
            exitFullscreen(activity, lastFullscreen, lastLightBar);
        }
    }

    /**
     * Night mode turns the button backlight off and any other mode sets it full. The attributes
     * are passed back through setAttributes so the window applies the change.
     */
    private void setButtonBrightness(Activity activity, boolean nightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            if (nightMode) {
                activity.getWindow().getAttributes().buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
            } else {
                activity.getWindow().getAttributes().buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            }
            activity.getWindow().setAttributes(activity.getWindow().getAttributes());
        }
    }

    /**
     * Detects MIUI by loading the system build.prop and checking three keys. It returns false on a
     * read failure, on non-MIUI systems and on any reflection failure, so true means the flag call
     * was made.
     */
    private boolean setMiuiDarkMode(Activity activity, boolean lightBar) {
        Properties properties = new Properties();
        try {
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                properties.load(in);
            }
        } catch (IOException e) {
            return false;
        }
        boolean isMIUI = properties.getProperty("ro.miui.ui.version.code", null) != null
                || properties.getProperty("ro.miui.ui.version.name", null) != null
                || properties.getProperty("ro.miui.internal.storage", null) != null;
        if (isMIUI) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag read here is passed as the second argument in both cases. As the first
                // argument it is passed only when lightBar is false and replaced by 0 when true,
                // so it is set together with the light-status-bar flag used by the callers.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                // 通过反射设置 MIUI 状态栏深色模式
                extraFlagField.invoke(activity.getWindow(), lightBar ? 0 : darkModeFlag, darkModeFlag);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean getStatusBarSetting() {
        return statusBarSetting;
    }

    /**
     * Reloads settings first so the stored landscape and status bar choices are current. On P and
     * above, landscape with the status bar setting on keeps content out of the cutout, and every
     * other combination lets it use the short edges. The lightBar parameter only picks between
     * entering and exiting fullscreen, while nightMode is what gets passed on as the bar argument.
     */
    public void applyTheme(Activity activity, boolean lightBar) {
        loadSettings(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params;
            if (landscape && statusBarSetting) {
                params = activity.getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            } else {
                params = activity.getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            activity.getWindow().setAttributes(params);
        }
        if (lightBar) {
            setButtonBrightness(activity, true);
            enterFullscreen(activity, statusBarSetting, nightMode);
        } else {
            setButtonBrightness(activity, nightMode);
            exitFullscreen(activity, statusBarSetting,  nightMode);
        }
    }

    /**
     * applyTheme reloads landscape from preferences first, so the requested orientation follows
     * the stored setting.
     */
    public void resetOrientation(Activity activity) {
        applyTheme(activity, false);
        activity.setRequestedOrientation(landscape ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * statusBar true takes the path that keeps content below the status bar, and false the one
     * that lays it out underneath. The arguments are recorded afterwards for applyLastState.
     */
    public void enterFullscreen(Activity activity, boolean statusBar, boolean lightBar) {
        if (statusBar) {
            applyStatusUiM(activity, lightBar);
        } else {
            applyStatusUiLegacy(activity, lightBar);
        }
        customUi = true;
        lastFullscreen = statusBar;
        lastLightBar = lightBar;
    }

    /**
     * Unlike enterFullscreen, statusBar false switches to applySystemUi, which ignores lightBar,
     * though lightBar is still recorded.
     */
    public void exitFullscreen(Activity activity, boolean statusBar, boolean lightBar) {
        if (statusBar) {
            applyStatusUiM(activity, lightBar);
        } else {
            applySystemUi(activity);
        }
        customUi = false;
        lastFullscreen = statusBar;
        lastLightBar = lightBar;
    }

    /** True while the bars are shown (the last apply was enterFullscreen, i.e. a menu is open). */
    public boolean isSystemUiVisible() {
        return customUi;
    }

    /** Landscape with the navigation bar laid over the content leaves it on the right edge. */
    public boolean needsRightPadding() {
        return landscape && !statusBarSetting;
    }

    /**
     * These start false, so a restore with no earlier save replays exitFullscreen(activity, false,
     * false).
     */
    private boolean savedCustomUi;
    private boolean savedFullscreen;
    private boolean savedLightBar;

    /**
     * Keeps the last applied bar state, so restoreSystemUi can bring it back after a panel that
     * changes the bars closes.
     */
    public void saveSystemUiState(Activity activity) {
        savedCustomUi = customUi;
        savedFullscreen = lastFullscreen;
        savedLightBar = lastLightBar;
    }

    /**
     * Visible shows the status bar (exitFullscreen with the status bar kept); otherwise the
     * reading full screen is applied.
     */
    public void setSystemBarsVisible(Activity activity, boolean visible, boolean lightBar) {
        if (visible) {
            exitFullscreen(activity, true, lightBar);
        } else {
            // statusBarSetting is the value cached by the last loadSettings.
            exitFullscreen(activity, statusBarSetting, lightBar);
        }
    }

    /**
     * Replays the state kept by saveSystemUiState; visible shows the bars instead.
     */
    public void restoreSystemUi(Activity activity, boolean visible) {
        // The visible path uses only the saved bar colour and leaves the saved fields untouched,
        // so a later restore can still replay them.
        if (visible) {
            setSystemBarsVisible(activity, true, savedLightBar);
            return;
        }
        customUi = savedCustomUi;
        lastFullscreen = savedFullscreen;
        lastLightBar = savedLightBar;
        applyLastState(activity);
    }
}
