package com.jd.app.reader.menu.manager;

import android.app.Activity;

import com.jd.app.reader.menu.panel.ReaderMenuManager;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

/**
 * 阅读页的菜单状态：菜单收起时全屏阅读，打开时显示状态栏
 */
public class MenuManager {
    private final Activity activity;
    private final ReaderMenuManager barManager;
    private boolean fullScreen;

    public MenuManager(Activity activity) {
        this.activity = activity;
        this.barManager = new ReaderMenuManager(activity);
    }

    /**
     * Reading starts full screen.
     */
    public void attach(Activity activity) {
        toggleMenuView(activity, false);
    }

    public boolean isNightMode() {
        return SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void toggleMenuView(Activity activity, boolean show) {
        boolean statusBar = barManager.getStatusBarSetting();
        if (show) {
            barManager.exitFullscreen(activity, statusBar, !isNightMode());
        } else {
            barManager.enterFullscreen(activity, statusBar, !isNightMode());
        }
        fullScreen = !show;
    }
}
