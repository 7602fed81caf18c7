/*
 * Sets the reader window's system bars, button brightness and orientation from stored preferences.
 * applyNightMode reloads the preferences, then takes the dark path or the light path. Both paths
 * record their path and flags, so restoreLastState can replay the last call. Within each path, the
 * stored status setting chooses between visible, colored bars (applyDarkBars), light full-screen
 * bars (applyLightBars) or full screen chosen by API level (applyByVersion). Every helper branches
 * on Build.VERSION.SDK_INT and does nothing on API levels below its lowest branch.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class StatusBarHelper {
	/**
	 * True when applyDarkFlags ran last and false after applyLightFlags. restoreLastState reads
	 * it.
	 */
	private boolean altMode;
	private boolean statusFlagSet;
	private boolean nightMode;
	private boolean lastStatusFlag;
	private boolean lastNavFlag;
	private boolean landscape;

	public StatusBarHelper(Activity activity) {
	}

	/**
	 * Picks the strongest full-screen mode the API level supports: sticky immersive on 19+, hide
	 * flags on 16 to 18, and the window fullscreen flag on 14 to 15.
	 */
	private void applyByVersion(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			applyImmersiveFlags(activity);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			applyLegacyFlags(activity);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			applyFullscreenLegacy(activity);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void applyFullscreenLegacy(Activity activity) {
		activity.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 0 dims the hardware button backlight and 1 sets it to full. The modified attributes only
	 * take effect once they are passed back to setAttributes.
	 */
	private void setButtonBrightness(Activity activity, boolean dark) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (dark) {
				activity.getWindow().getAttributes().buttonBrightness = 0f;
			} else {
				activity.getWindow().getAttributes().buttonBrightness = 1f;
			}
			activity.getWindow().setAttributes(activity.getWindow().getAttributes());
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void applyLegacyFlags(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private void applyImmersiveFlags(Activity activity) {
		activity.getWindow()
				.getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// On API 28+, content may extend into the display cutout along the short edges.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}

	/**
	 * Fills the fields that applyNightMode and resetOrientation depend on. Each missing key reads
	 * as false.
	 */
	public void loadPreferences(Activity activity) {
		nightMode = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false);
		statusFlagSet = SpUtils.getBoolean(activity, SpKey.READER_SETTING_SETTING_STATUS, false);
		SpUtils.getBoolean(activity, SpKey.READER_SETTING_READ_SYSTEM_UI, false);
		landscape = SpUtils.getBoolean(activity, SpKey.READER_SETTING_SCREEN_HORIZONTAL, false);
	}

	public void setLandscape(Activity activity, boolean landscape) {
		// Returns early when nothing changed, so the preference is not rewritten and the
		// orientation is not requested again.
		if (this.landscape == landscape) {
			return;
		}
		this.landscape = landscape;
		SpUtils.putBoolean(activity, SpKey.READER_SETTING_SCREEN_HORIZONTAL, this.landscape);
		activity.setRequestedOrientation(this.landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * altBar receives the night-mode flag. When it is true, the status bar is black with light
	 * icons and the navigation bar is transparent. When it is false, the status bar is white with
	 * dark icons. 0x00FFFFFF is white with zero alpha, so the navigation bar is transparent in
	 * both cases.
	 */
	private void applyDarkBars(Activity activity, boolean altBar) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Drawing bar backgrounds and clearing translucency are required for setStatusBarColor
			// to take effect.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (altBar) {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			} else {
				activity.getWindow()
						.getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			activity.getWindow().setStatusBarColor(altBar ? Color.BLACK :Color.WHITE);
			activity.getWindow().setNavigationBarColor(altBar ? Color.TRANSPARENT : 0x00FFFFFF);
			setMiuiDarkMode(activity, altBar);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			activity.getWindow()
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// setFlags applies only the bits inside the mask. FLAG_FORCE_NOT_FULLSCREEN lies
			// outside FLAG_FULLSCREEN, so this call just clears fullscreen.
			activity.getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}


	/**
	 * Content is laid out under the status bar in both cases. When hide is false, the
	 * light-status-bar flag is added, giving dark icons on the white bar.
	 */
	private void applyLightBars(Activity activity, boolean hide) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (hide) {
				activity.getWindow()
						.getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} else {
				activity.getWindow()
						.getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			activity.getWindow().setStatusBarColor(hide ? Color.BLACK :Color.WHITE);
			activity.getWindow().setNavigationBarColor(hide ? Color.TRANSPARENT : 0x00FFFFFF);
			setMiuiDarkMode(activity, hide);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			activity.getWindow()
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Only bits inside the mask are applied, so this clears FLAG_FULLSCREEN.
			// FLAG_LAYOUT_NO_LIMITS then lets the window extend past the screen decorations.
			activity.getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Returns true only when build.prop can be read, one of three vendor keys is present, and the
	 * reflective setExtraFlags call succeeds. Any read or reflection failure returns false.
	 */
	private boolean setMiuiDarkMode(Activity activity, boolean darkmode) {
		Properties properties = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
			properties.load(fis);
		} catch (IOException e) {
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}
		boolean isMiuiV6 = properties.getProperty("ro.miui.ui.version.code", null) != null;
		boolean isMiuiV7 = properties.getProperty("ro.miui.ui.version.name", null) != null;
		boolean isMiuiV8 = properties.getProperty("ro.miui.internal.storage", null) != null;
		if (isMiuiV6 || isMiuiV7 || isMiuiV8) {
			Class<? extends Window> clazz = activity.getWindow().getClass();
			try {
				int darkModeFlag = 0;
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				// The mask is the dark-mode bit itself, so only that bit changes. darkmode=true
				// clears it, giving light icons, and darkmode=false sets it, giving dark icons.
				extraFlagField.invoke(activity.getWindow(), darkmode ? 0 : darkModeFlag, darkModeFlag);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public boolean isStatusSetting() {
		return statusFlagSet;
	}

	/**
	 * With a black background, the buttons are dimmed even when night mode is off. Otherwise
	 * button brightness follows night mode.
	 */
	public void applyNightMode(Activity activity, boolean blackBackground) {
		loadPreferences(activity);
		if (blackBackground) {
			setButtonBrightness(activity, true);
			applyDarkFlags(activity, statusFlagSet, nightMode);
		} else {
			setButtonBrightness(activity, nightMode);
			applyLightFlags(activity, statusFlagSet, nightMode);
		}
	}

	public void resetOrientation(Activity activity) {
        // Reapplies the light path, which also reloads landscape from preferences before the
        // orientation is requested.
        applyNightMode(activity,false);
        int orientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(orientation);
	}

	/**
	 * The status flag selects visible bars or light full-screen bars. The nav flag, which is night
	 * mode when called from applyNightMode, sets their colors.
	 */
	public void applyDarkFlags(Activity activity, boolean altStatusBar, boolean altNavBar) {
		if (altStatusBar) {
			applyDarkBars(activity, altNavBar);
		} else {
			applyLightBars(activity, altNavBar);
		}
		altMode = true;
		lastStatusFlag = altStatusBar;
		lastNavFlag = altNavBar;
	}

	/**
	 * Unlike applyDarkFlags, an unset status flag here gives full screen chosen by API level.
	 */
	public void applyLightFlags(Activity activity, boolean altStatusBar, boolean altNavBar) {
		if (altStatusBar) {
			applyDarkBars(activity, altNavBar);
		} else {
			applyByVersion(activity);
		}
		altMode = false;
		lastStatusFlag = altStatusBar;
		lastNavFlag = altNavBar;
	}

	public void restoreLastState(Activity activity) {
		if (altMode) {
			applyDarkFlags(activity, lastStatusFlag, lastNavFlag);
		} else {
			applyLightFlags(activity, lastStatusFlag, lastNavFlag);
		}
	}
}
