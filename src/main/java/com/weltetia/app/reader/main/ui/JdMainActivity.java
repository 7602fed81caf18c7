package com.weltetia.app.reader.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jd.app.reader.login.event.LoginStateEvent;
import com.weltetia.app.reader.appupdate.AppUpdateManager;
import com.weltetia.app.reader.bookshelf.listener.CheckChangeListener;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.main.R;
import app.router.android.core.launcher.RouterManager;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.CloseActivityEvent;
import com.weltetia.app.reader.tools.event.GoTopEvent;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen (route /main/JdMainActivity): a bottom tab bar over one fragment per tab, each
 * fragment created through the router from its route. Extras: "tableIndex" picks the tab,
 * "jumpType"/"jumpParam" (and a data URI) go on to RouteLauncher, "firstStartUp" marks the launch
 * from the splash, which runs the version check.
 */
public class JdMainActivity extends BaseActivity implements CheckChangeListener {
    static final String[][] TABS = {
            {"/bookshelf/BookShelfFragment", "书架"},
            {"/tob/CommunityFragment", "团队"},
            {"/bookstore/BookStoreFragment", "书城"},
            {"/bookstore/BookAudioFragment", "听书"},
            {"/personalcenter/PersonalCenterFragment", "我的"}};

    private LinearLayout tabBar;
    private final List<String[]> tabs = new ArrayList<>();
    private int currentIndex = -1;
    private boolean exitPending;
    private AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        tabBar = findViewById(R.id.main_tab_bar);
        int index = savedInstanceState != null ? savedInstanceState.getInt("tableIndex", 0) : 0;
        setupTabs(index);
        handleIntent(getIntent());
        if (getIntent().getBooleanExtra("firstStartUp", false)) {
            appUpdateManager = new AppUpdateManager();
            appUpdateManager.checkUpdate(this, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The team state may have changed since the tabs were built.
        setupTabs(currentIndex);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tableIndex", currentIndex);
    }

    private void handleIntent(Intent intent) {
        if (intent.hasExtra("tableIndex")) {
            selectTab(intent.getIntExtra("tableIndex", 0));
        }
        RouteLauncher.handleIntentData(this);
    }

    /**
     * Bookshelf, the team community for team users, store, audio store while the server's switch
     * allows it, personal centre.
     */
    private void setupTabs(int index) {
        List<String[]> list = new ArrayList<>();
        boolean teamUser = UserManager.getInstance().isTeamUser();
        boolean showAudio = SpUtils.getBoolean(this, SpKey.SHOW_AUDIO, true);
        for (String[] tab : TABS) {
            if ((tab == TABS[1] && !teamUser) || (tab == TABS[3] && !showAudio)) {
                continue;
            }
            list.add(tab);
        }
        if (tabs.size() == list.size() && tabBar.getChildCount() == list.size()) {
            boolean same = true;
            for (int i = 0; i < list.size(); i++) {
                same &= tabs.get(i) == list.get(i);
            }
            if (same) {
                return;
            }
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String[] tab : tabs) {
            Fragment fragment = manager.findFragmentByTag(tab[0]);
            if (fragment != null && !list.contains(tab)) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        tabs.clear();
        tabs.addAll(list);
        tabBar.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tabView = new TextView(this);
            tabView.setText(tabs.get(i)[1]);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentIndex) {
                        // A tap on the shown store tab scrolls its page back to the top.
                        if (TABS[2] == tabs.get(position)) {
                            EventBus.getDefault().post(new GoTopEvent());
                        }
                        return;
                    }
                    selectTab(position);
                }
            });
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        currentIndex = -1;
        selectTab(index);
    }

    /**
     * Shows the tab's fragment and hides the others; an index out of range picks the first tab. A
     * tab whose fragment the router cannot give shows nothing.
     */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            index = 0;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            String path = tabs.get(i)[0];
            Fragment fragment = manager.findFragmentByTag(path);
            if (i == index) {
                if (fragment == null) {
                    Object created = RouterManager.getInstance().build(path).navigate();
                    if (created instanceof Fragment) {
                        transaction.add(R.id.main_container, (Fragment) created, path);
                    }
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabBar.getChildAt(i).setSelected(i == index);
        }
        transaction.commitNowAllowingStateLoss();
        currentIndex = index;
    }

    public int getCurrentTabIndex() {
        return currentIndex;
    }

    /**
     * A first press only warns; a second one within 2 s closes the app's screens, and ends the
     * process when an installed plugin needs a fresh one.
     */
    @Override
    public void onBackPressed() {
        // A tab that takes back itself (the shelf leaves its select mode) has it first.
        Fragment shown = currentIndex < 0 ? null : getSupportFragmentManager().findFragmentByTag(tabs.get(currentIndex)[0]);
        if (shown instanceof BaseFragment && ((BaseFragment) shown).isCustomTitleEnabled()) {
            return;
        }
        if (!exitPending) {
            exitPending = true;
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "再按一次退出程序");
            postDelayedOnMain(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
            return;
        }
        EventBus.getDefault().post(new CloseActivityEvent());
        finish();
        if (BaseApplication.isNeedKillProcess) {
            BaseApplication.exitApp();
        }
    }

    /** A team member who has chosen neither version yet is asked which (CheckEnterprisePermissionsAction). */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        RouterManager.getInstance().build("/personalcenter/EnterpriseAccessActivity").navigate(this);
    }

    /** The team version was entered or left (at sign-in or auto-login): the team tab comes or goes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent event) {
        setupTabs(currentIndex);
    }

    /** The shelf's edit bar (delete, move, share, detail) stands in place of the tab bar in its select mode. */
    @Override
    public void onCheckChanged(View bar, boolean selectMode) {
        if (bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        if (selectMode) {
            ((ViewGroup) tabBar.getParent()).addView(bar);
        }
        tabBar.setVisibility(selectMode ? View.GONE : View.VISIBLE);
    }
}
