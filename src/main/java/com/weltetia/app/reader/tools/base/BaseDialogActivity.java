/*
 * FragmentActivity base that registers on the default EventBus from onCreate to onDestroy and
 * handles three event types on the main thread: SkinChangeEvent refreshes the night overlay,
 * CloseActivityEvent may finish the activity, and MainThreadEvent is accepted without action. The
 * overlay logic follows BaseActivity: updateNightOverlay fetches the WindowManager lazily, addView
 * creates the view, removeView detaches it, and each setContentView runs the update. Every
 * getResources call forces a default configuration. Permission results go to a PermissionHelper
 * when one is set, and a destroyed flag backs the destroyed check on devices below API 17.
 */
package com.weltetia.app.reader.tools.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.reader.tools.event.CloseActivityEvent;
import com.weltetia.app.reader.tools.event.MainThreadEvent;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.permission.PermissionHelper;
import com.weltetia.app.reader.tools.statusbar.StatusBarUtils;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 基本Activity
 */
public class BaseDialogActivity extends FragmentActivity {
    private PermissionHelper permissionHelper;

    /**
     * Set at the start of onDestroy and read only by the fallback below API 17.
     */
    private boolean destroyedFlag;

    private WindowManager wm;
    private View mview = null;

    public BaseDialogActivity() {
        new IntervalTimer();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompat() {
        // Activity.isDestroyed exists from API 17, so callers check the version before calling
        // this.
        return super.isDestroyed();
    }

    private void removeView() {
        // Unlike BaseActivity, only the status-bar color is reset here; system UI flags are left
        // as they are.
        try {
            applyStatusBarColor();
            if (mview != null) {
                mview.setVisibility(View.GONE);
                wm.removeView(mview);
                mview = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addView() {
        // Uses only the usable screen height and has no cutout handling, so the overlay does not
        // reach the navigation-bar strip on taller real displays.
        int screenHeight = ScreenUtils.getScreenHeight(this);
        // NOT_TOUCHABLE and NOT_FOCUSABLE send all input to the activity beneath the overlay.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, screenHeight,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        lp.y = 1;
        if (this.mview == null) {
            this.mview = new View(this);
            // Half-alpha black, 0x80000000 as ARGB.
            this.mview.setBackgroundColor(Integer.MIN_VALUE);
        }
        try {
            this.wm.addView(this.mview, lp);
            StatusBarUtils.setStatusBarColor(this, 00000000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateNightOverlay() {
        if (wm == null) {
            wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        }
        // getAppNightMode returns false, so this branch always removes the overlay and resets the
        // status bar.
        if (BaseApplication.getAppNightMode()) {
            addView();
        } else {
            removeView();
        }
    }

    public boolean isActivityDestroyed() {
        // API 17 and above ask the platform; earlier versions fall back to the onDestroy flag or
        // isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompat();
        }

        return destroyedFlag || super.isFinishing();
    }

    protected void applyStatusBarColor(){
        if (BaseApplication.getAppNightMode()) {
            // Every branch passes color 0, so the status bar becomes fully transparent whatever
            // the night mode or API level.
            StatusBarUtils.setStatusBarColor(this, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(this, 0);
        } else {
            StatusBarUtils.setStatusBarColor(this, 0);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh default Configuration is pushed into the resources on every call, so values such
        // as fontScale return to 1.0 and the user's font scaling does not reach this activity's
        // layouts.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        res.updateConfiguration(configuration,res.getDisplayMetrics() );
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication baseApplication = BaseApplication.getBaseApplication();
        // EventBus throws on a second register of the same subscriber, so the isRegistered check
        // guards against it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Handler mHandler = new Handler(Looper.getMainLooper());

    }

    @Override
    protected void onDestroy() {
        // Event delivery stops first; then destroyedFlag is set and the overlay removed, all
        // before super.onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        destroyedFlag = true;
        removeView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionHelper != null) {
            // When a helper is set, it gets the result instead of the default handling.
            permissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionHelper != null) {
            // The helper is notified on every resume.
            permissionHelper.onHostResumed(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainThreadEvent event) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event){
        updateNightOverlay();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Overlay state is reapplied after each content change.
        updateNightOverlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        // A null target class closes every registered instance; otherwise only an exact class
        // match finishes, so subclasses of the target stay open.
        if (event.getTargetClass() == null || getClass() == event.getTargetClass()) {
            finish();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        updateNightOverlay();
    }
}
