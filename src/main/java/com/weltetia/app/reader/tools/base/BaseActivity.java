/*
 * Base activity that manages a full-screen dim overlay, which lets touches pass through, and
 * status-bar styling from the app's night-mode flag. Each setContentView call and each
 * SkinChangeEvent runs updateNightOverlay, which fetches the WindowManager once and then either
 * adds the overlay through addView or removes it through removeView. Because
 * BaseApplication.getAppNightMode returns false, the removal path is the one taken, and that path
 * also reapplies the day status-bar color and system UI flags. The overlay view and WindowManager
 * are instance state shared by these methods, and onDestroy removes the overlay before the
 * activity is torn down.
 */
package com.weltetia.app.reader.tools.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.weltetia.app.reader.tools.accessibility.AccessibilityHelper;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.statusbar.StatusBarUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.Waiter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 为项目提供一个顶层的Activity以供继承
 */
public class BaseActivity extends CoreActivity {
    /**
     * Non-null only between addView and removeView; wm is always assigned in updateNightOverlay
     * before addView can run, so removeView only touches wm when an overlay exists.
     */
    private View mview = null;
    private WindowManager wm;
    protected Waiter presenter = new IntervalTimer();

    private void removeView() {
        // Day colors are restored on every call, even when no overlay is present, such as each
        // setContentView in day mode.
        try {
            applyStatusBarColor();
            applySystemUi();
            if (mview != null) {
                mview.setVisibility(View.GONE);
                // Clearing mview afterwards makes the next addView build a fresh view.
                wm.removeView(mview);
                mview = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addView() {
        // The overlay height is the larger of the usable and the real screen height, so it also
        // spans the navigation-bar strip when the real display is taller.
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int realScreenHeight = ScreenUtils.getRealScreenHeight(this);
        if (realScreenHeight > screenHeight) {
            screenHeight = realScreenHeight;
        }
        // NOT_TOUCHABLE and NOT_FOCUSABLE send every touch and key event to the activity beneath,
        // and TRANSLUCENT allows the half-transparent fill.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, screenHeight,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // On API 28 and above the overlay may extend into the display cutout on short edges, so
        // that area is dimmed too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Anchored at the bottom and lifted by one pixel.
        lp.gravity = Gravity.BOTTOM;
        lp.y = 1;
        if (this.mview == null) {
            this.mview = new View(this);
            // Integer.MIN_VALUE is 0x80000000 read as ARGB: black at about half alpha.
            this.mview.setBackgroundColor(Integer.MIN_VALUE);
        }
        try {
            this.wm.addView(this.mview, lp);
            // The status bar gets the same half-alpha black so it matches the overlay.
            StatusBarUtils.setStatusBarColor(this, Integer.MIN_VALUE);
            applySystemUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setStatusBarColor(int colorId) {
        // colorId is passed straight through as the color and takes effect only on API 23 and
        // above; night mode and older versions use fixed colors.
        if (BaseApplication.getAppNightMode()) {
            StatusBarUtils.setStatusBarColor(this, Integer.MIN_VALUE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(this, colorId);
        } else {
            StatusBarUtils.setStatusBarColor(this, 0xffdedbd6);
        }
    }

    protected void updateNightOverlay() {
        if (wm == null) {
            wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        }
        if (BaseApplication.getAppNightMode()) {
            addView();
        } else {
            removeView();
        }
    }

    protected boolean checkNetwork() {
        // Callers can simply stop on false, since the throttled toast telling the user the network
        // is unreachable is already shown here.
        boolean networkConnected = NetWorkUtils.isNetworkConnected(this);
        if (!networkConnected) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，请稍后再试");
        }
        return networkConnected;
    }

    protected void applyStatusBarColor() {
        if (BaseApplication.getAppNightMode()) {
            StatusBarUtils.setStatusBarColor(this, Integer.MIN_VALUE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        } else {
            StatusBarUtils.setStatusBarColor(this, 0xffdedbd6);
        }
    }

    protected void applySystemUi() {
        // The light-status-bar flag exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Setting the flag outright replaces every other system UI flag; BaseFragment ORs the
            // flag in instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Vendor checks from AccessibilityHelper add a vendor-specific status-bar call on top of
        // the standard flag.
        if (AccessibilityHelper.isXiaomiDevice()) {
            StatusBarUtils.setMiuiStatusBarDarkMode(getWindow(), true);
        } else if (AccessibilityHelper.isFlymeSystem()) {
            StatusBarUtils.setFlymeStatusBarDarkMode(getWindow(), true);
        }
    }

    protected void applyThemeColor(){
        // The status bar is reset first and then overridden with the overlay color only in night
        // mode.
        StatusBarUtils.resetStatusBarColor(this);
        if (BaseApplication.getAppNightMode()) {
            StatusBarUtils.setStatusBarColor(this, Integer.MIN_VALUE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event){
        // ThreadMode.MAIN delivers this on the main thread, where window changes have to be made.
        updateNightOverlay();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Overlay state is refreshed after the content is set, so each new layout starts with the
        // current night-mode look.
        super.setContentView(layoutResID);
        updateNightOverlay();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        updateNightOverlay();
    }

    @Override
    protected void onDestroy() {
        // The overlay is removed before super.onDestroy so the window manager no longer holds it
        // when the activity goes away.
        removeView();
        super.onDestroy();
    }

    public boolean isFinishingOrDestroyed() {
        // True once finishing starts or once CoreActivity's isActivityDestroyed reports
        // destruction.
        return isFinishing() || isActivityDestroyed();
    }

    public boolean isInvalidState() {
        // Gives the same result as isFinishingOrDestroyed.
        return isFinishingOrDestroyed();
    }
}
