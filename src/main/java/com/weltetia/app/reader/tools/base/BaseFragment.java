/*
 * Fragment base that records the attaching context and owning CoreActivity, registers on the
 * default EventBus between onCreate and onDestroy, and reports page begin and end to StatService
 * under the class name. Page tracking has two modes: until setUserVisibleHint is first called,
 * onResume and onPause begin and end the page unconditionally; after that, visibility drives
 * tracking and pageTracked prevents duplicate begin or end calls. Status-bar helpers act on the
 * host activity and return early when there is none. The destroyed check differs by API level, and
 * the back-stack pop is guarded.
 */
package com.weltetia.app.reader.tools.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weltetia.app.reader.tools.accessibility.AccessibilityHelper;
import com.weltetia.app.reader.tools.event.MainThreadEvent;
import com.weltetia.app.reader.tools.statusbar.StatusBarUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.tencent.stat.StatService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 基本的Fragment供项目统一继承
 *
 */
public class BaseFragment extends Fragment {

    protected android.app.Application application;
    /** The context the fragment was attached to. */
    protected Context context;
    /**
     * Set only when the attached context is a CoreActivity; while it is null, isFragmentDestroyed
     * returns false on API 17 and above.
     */
    protected CoreActivity activity;
    /**
     * Set in onDetach and used only by the destroyed check below API 17.
     */
    private boolean detached;
    /**
     * Becomes true on the first setUserVisibleHint call and is never reset, switching onResume and
     * onPause to visibility-based tracking.
     */
    private boolean userVisibleHintSet = false;
    /**
     * True while the fragment is marked visible, which lets onResume begin a page that
     * setUserVisibleHint could not track yet.
     */
    private boolean pageStarted = false;
    /**
     * True between a begin call and its matching end call.
     */
    private boolean pageTracked = false;

    public boolean isCustomTitleEnabled() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityDestroyedCompat() {
        return activity != null && activity.isDestroyed();
    }

    public void bindContext(Context context) {
        this.context = context;
        if (context instanceof CoreActivity) {
            activity = (CoreActivity) context;
        }
        // context must be non-null here, and its application context is cast to
        // android.app.Application.
        application = (android.app.Application) context.getApplicationContext();
    }

    public String getPageName() {
        // Fully qualified class name, such as com.example.ListFragment, used as the StatService
        // page name.
        return getClass().getName();
    }

    public boolean isFragmentDestroyed() {

        // API 17 and above rely only on the activity's isDestroyed; earlier versions use the
        // detach flag or the activity finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isActivityDestroyedCompat();
        }

        return detached || (activity != null && activity.isFinishing());
    }

    public void popBackStackIfResumed() {
        // Acts only while attached, not being removed and with a FragmentManager available.
        if (getActivity() != null && !isDetached() && !isRemoving() && getFragmentManager() != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
                    return;
                }

                if (isResumed()) {
                    // Pops synchronously and only when resumed; any Throwable from the pop is
                    // printed and ignored.
                    getFragmentManager().popBackStackImmediate();
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }

    protected void applyStatusBarColor() {
        if (getActivity() == null) {
            return;
        }

        // Night mode gives half-alpha black, API 23 and above give white, and older versions get a
        // fixed opaque color.
        if (BaseApplication.getAppNightMode()) {
            StatusBarUtils.setStatusBarColor(getActivity(), Integer.MIN_VALUE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(getActivity(), Color.WHITE);
        } else {
            StatusBarUtils.setStatusBarColor(getActivity(), 0xffdedbd6);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: if setUserVisibleHint(true) runs before attach, pageStarted is set but
        // application is null so nothing is tracked; the first onResume then sees pageStarted with
        // no tracking and begins the page.
        if (userVisibleHintSet) {
            if (pageStarted && !pageTracked) {
                StatService.trackBeginPage(application, getPageName());
                pageTracked = true;
            }
        } else {
            StatService.trackBeginPage(application, getPageName());
            pageTracked = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In visibility mode only a page that was started and tracked is ended, so pausing an
        // invisible page sends nothing.
        if (userVisibleHintSet) {
            if (pageStarted && pageTracked) {
                StatService.trackEndPage(application, getPageName());
                pageTracked = false;
            }
        } else {
            StatService.trackEndPage(application, getPageName());
            pageTracked = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleHintSet = true;
        // A visible hint begins the page only if it is not tracked yet; an invisible hint ends a
        // tracked page and clears pageStarted, so a later resume will not begin it.
        if (isVisibleToUser && !pageTracked) {
            pageStarted = true;
            // application is null before onAttach, so in that case tracking is left to onResume.
            if (application != null) {
                StatService.trackBeginPage(application, getPageName());
                pageTracked = true;
            }
        } else if (!isVisibleToUser) {
            if (pageTracked) {
                StatService.trackEndPage(application, getPageName());
                pageTracked = false;
            }
            pageStarted = false;
        }
    }

    protected void applySystemUi() {
        if (getActivity() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag is ORed into the flags the activity already set, so none
            // are lost.
            int temp = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            getActivity().getWindow().getDecorView().setSystemUiVisibility(temp | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (AccessibilityHelper.isXiaomiDevice()) {
            StatusBarUtils.setMiuiStatusBarDarkMode(getActivity().getWindow(), true);
        } else if (AccessibilityHelper.isFlymeSystem()) {
            StatusBarUtils.setFlymeStatusBarDarkMode(getActivity().getWindow(), true);
        }
    }

    @Override
    public Context getContext() {
        // Once the application is attached this never returns null: an activity context is
        // returned as is, any other context is replaced by its application context, and a missing
        // context falls back to the BaseApplication instance.
        Context ctx = super.getContext();
        if (ctx == null) {
            return BaseApplication.getBaseApplication();
        } else {
            if (ctx instanceof Activity) {
                return ctx;
            } else {
                return ctx.getApplicationContext();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        bindContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API 23 this path does the binding; from API 23 it is left to onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bindContext(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws on a second register of the same subscriber, so the isRegistered check
        // guards against it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    protected void setStatusBarColor(int colorId) {
        if (getActivity() == null) {
            return;
        }

        if (BaseApplication.getAppNightMode()) {
            // Night mode uses a fixed opaque color here instead of the half-alpha black used
            // elsewhere; colorId takes effect only on API 23 and above.
            StatusBarUtils.setStatusBarColor(getActivity(), 0xff7b7a7a);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(getActivity(), colorId);
        } else {
            StatusBarUtils.setStatusBarColor(getActivity(), 0xffdedbd6);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainThreadEvent event) {

    }

    protected boolean checkNetwork() {
        if (getContext() == null) {
            // Returns false without a toast when no context is available.
            return false;
        }
        boolean networkConnected = NetWorkUtils.isNetworkConnected(getContext());
        if (!networkConnected) {
            // The toast uses the application captured in bindContext.
            ToastUtils.showToastThrottled(application, "网络连接不上，请稍后再试");
        }
        return networkConnected;
    }
}
