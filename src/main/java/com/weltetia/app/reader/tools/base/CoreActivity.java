/*
 * Base activity that the app's screens can extend. onCreate registers the activity with EventBus
 * and creates a main-looper Handler, and onDestroy undoes both. A resumed flag is set in
 * onResume/onPostResume and cleared in onPause; it gates back-stack pops and every fragment
 * transaction. Permission requests go through a PermissionHelper that is created on first use and
 * then receives permission results and resume callbacks. The fragment helpers narrow step by step:
 * showFragment, then showFragmentWithArgs, then showFragmentInContainer, then
 * showFragmentInManager, which reuses a fragment found by tag or builds one through addFragment.
 */
package com.weltetia.app.reader.tools.base;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weltetia.app.reader.tools.event.CloseActivityEvent;
import com.weltetia.app.reader.tools.event.MainThreadEvent;
import com.weltetia.app.reader.tools.permission.PermissionHelper;
import com.weltetia.app.reader.tools.permission.PermissionItem;
import com.weltetia.app.reader.tools.permission.PermissionCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoreActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so postDelayedOnMain must not be called before onCreate has run.
     */
    private Handler handler;
    private PermissionHelper permissionHelper;
    /**
     * Set only in onDestroy and read only by the branch of isActivityDestroyed for platforms older
     * than API 17.
     */
    private boolean destroyed;
    /**
     * True from onResume/onPostResume until onPause; while false, popBackStackSafely and
     * showFragmentInManager do nothing.
     */
    private boolean resumed;

    protected BaseApplication application;

    /**
     * Activity.isDestroyed exists only from API 17, so the call sits in its own annotated method
     * that runs only on that branch.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompat() {
        return super.isDestroyed();
    }

    /**
     * 申请权限
     *
     * @param permissionItems       权限列表
     * @param permissionCallback    权限回调
     */
    public void requestPermissionItems(List<PermissionItem> permissionItems, PermissionCallback permissionCallback) {
        // Created on the first request; until then, permission results go to super and onResume
        // skips the helper.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }
        permissionHelper.requestPermissions(this, permissionItems, permissionCallback);
    }

    public int getBackStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    public boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompat();
        } else {
            // Below API 17, the activity counts as destroyed after onDestroy or once it is
            // finishing.
            return destroyed || super.isFinishing();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        try {
            // On every call, the configuration is replaced with Configuration defaults (font scale
            // 1), so the system font-size setting does not scale text; on failure the trace is
            // printed and the resources are returned unchanged.
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = BaseApplication.getBaseApplication();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler = new Handler(Looper.getMainLooper());
        // 开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        destroyed = true;
        if (handler != null) {
            // A null token removes every pending callback and message, so delayed runnables never
            // run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Does nothing here; a subclass can override it to react to MainThreadEvent, which is
     * delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainThreadEvent event){}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        // With no target class, every registered activity finishes; otherwise only an activity of
        // exactly that class does, because the comparison is on getClass, so subclasses do not
        // match.
        if (event.getTargetClass() != null) {
            // 如果传入了指定Activity类，检查是否处于此Activity
            if (this.getClass() != event.getTargetClass()) {
                return;
            }
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after the fragments have resumed, so transactions are allowed again from this
        // point.
        resumed = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Once a request has been made, results go to the helper instead of super.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (permissionHelper != null) {
            permissionHelper.onResume(this);
        }
    }

    public void popBackStackSafely(FragmentManager fragmentManager) {
        // Popping after the state has been saved would throw IllegalStateException, so the pop is
        // skipped while not resumed or while finishing; any other throwable is printed.
        if (!isFinishing() && resumed) {
            try {
                fragmentManager.popBackStackImmediate();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public BaseApplication getBaseApplication() {
        return application;
    }

    public void postDelayedOnMain(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }

    public Fragment findFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return findFragmentInManager(fragmentManager, tag);
    }

    public Fragment findFragmentInManager(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    public int getFragmentBackStackCount(FragmentManager manager) {
        return manager.getBackStackEntryCount();
    }

    public void showFragment(Class<? extends Fragment> clz, String tag, boolean addToBackStack) {
        showFragmentWithArgs(clz, tag, addToBackStack, null);
    }

    /**
     * 显示Fragment
     */
    public void showFragmentWithArgs(Class<? extends Fragment> clz, String tag, boolean addToBackStack, Bundle args) {
        // android.R.id.content is the window's content root; -1 for both animations means none are
        // set.
        int containerId = android.R.id.content;
        showFragmentInContainer(clz, tag, containerId, addToBackStack, args, -1, -1);
    }

    public void showFragmentWithAnim(Class<? extends Fragment> clz, String tag, boolean addToBackStack, Bundle args, int enter, int exit) {
        int containerId = android.R.id.content;
        showFragmentInContainer(clz, tag, containerId, addToBackStack, args, enter, exit);
    }

    /**
     * 显示到指定Container
     */
    public void showFragmentInContainer(Class<? extends Fragment> clz, String tag, @IdRes int containerId, boolean addToBackStack, Bundle args, int enter, int exit) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        showFragmentInManager(fragmentManager, clz, tag, containerId, addToBackStack, args, enter, exit);
    }

    /**
     * 显示到指定Container
     */
    public void showFragmentInManager(FragmentManager fragmentManager, Class<? extends Fragment> clz, String tag, @IdRes int containerId, boolean addToBackStack, Bundle args, int enter, int exit) {
        // A call made while not resumed is dropped, not queued for later.
        if(!resumed){
            // 不在前台时不处理
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Animations are applied only when both ids are given; the same pair is also used for the
        // pop enter and pop exit animations.
        if (enter != -1 && exit != -1) {
            fragmentTransaction.setCustomAnimations(enter, exit, enter, exit);
        }

        // An existing added fragment is shown and a detached one is re-attached; any other
        // instance found by the tag is removed and a fresh one is added under the same tag.
        if (fragment != null) {
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else if (fragment.isDetached()) {
                fragmentTransaction.attach(fragment);
            } else {
                fragmentTransaction.remove(fragment);
                addFragment(clz, tag, args, fragmentTransaction, containerId);
            }
        } else {
            addFragment(clz, tag, args, fragmentTransaction, containerId);
        }
        if (addToBackStack) {
            // The back stack entry is named by the tag.
            fragmentTransaction.addToBackStack(tag);
        }
        if (!resumed) {
            // 不在前台时不提交事务
            return;
        }
        try {
            // commitAllowingStateLoss avoids an exception if state has already been saved, at the
            // cost of possibly losing this change on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void addFragment(Class<? extends Fragment> clz, String tag, Bundle args, FragmentTransaction fragmentTransaction, @IdRes int containerId) {
        try {
            // newInstance needs a public no-arg constructor; if it fails, the error is printed and
            // the transaction continues without an add.
            Fragment newFragment = clz.newInstance();
            if (args != null) {
                newFragment.setArguments(args);
            }
            if (newFragment != null && !newFragment.isAdded()) {
                fragmentTransaction.add(containerId, newFragment, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload that gives the same result as findFragmentInManager.
     */
    public Fragment findFragment(FragmentManager fragmentManager, String tag) {
        return findFragmentInManager(fragmentManager, tag);
    }

    public BaseApplication getApp() {
        return application;
    }
}
