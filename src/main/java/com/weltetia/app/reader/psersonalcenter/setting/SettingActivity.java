/*
 * Settings screen that sends row taps to other pages, toggles night mode, and shows the
 * notification, cache, device-count, version and login state. Cache clearing and logout each go
 * through a confirmation dialog. onCreate runs setup, which binds the views, fills the rows from
 * stored preferences and system state, then sends message 1001 to its own MessageHandler. Handling
 * 1001 starts a worker thread that computes the cache size and posts 1002 back, so the label is
 * set on the handler's thread. onResume refreshes the device count and notification text, and the
 * EventBus subscribers refresh login rows on LoginEvent and close the screen on ExitLoginEvent.
 */
package com.weltetia.app.reader.psersonalcenter.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.appupdate.AppUpdateInfoEntity;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.request.DeviceCountEvent;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterAppAboutActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterHelpActivity;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.router.request.appupdate.CheckAppVersionUpdateEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.ExitLoginRequest;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.ExitLoginEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.util.DeviceInfo;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity
        implements CommonTopBarView.TopBarViewListener, View.OnClickListener {
    /**
     * Created during construction with Handler's no-argument constructor, so it binds to the
     * looper of the thread that builds the activity, which is the main thread. The 1002 result
     * posted from the worker thread is therefore applied there.
     */
    private final MessageHandler handler = new MessageHandler(this);
    private CommonTopBarView topBarView;
    private RelativeLayout readSettingLayout;
    private RelativeLayout preferenceSettingLayout;
    private RelativeLayout nightModeLayout;
    private RelativeLayout messagePushLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout deviceManageLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout helpManageLayout;
    private TextView loginButton;
    private CheckBox nightModeSwitch;
    private TextView messageSwitchText;
    /**
     * Set once the user confirms clearing. From then on loadCacheSize does nothing, so a later
     * size computation cannot bring back the hidden label.
     */
    private boolean cacheCleared;
    private TextView cacheSizeText;
    private TextView deviceManageText;
    private TextView versionText;
    private View versionRedPoint;

    /**
     * Skipped when there is no network connection. On success the red dot next to the version
     * appears only when the returned data's isLaster() is true. Nothing here ever hides it again,
     * and failures are ignored.
     */
    private void checkAppUpdate() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            return;
        }

        DataRequest req = new CheckAppVersionUpdateEvent(true);
        req.setCallBack(new CheckAppVersionUpdateEvent.CheckAppVersionUpdateObserver(this) {

            @Override
            public void onSuccess(AppUpdateInfoEntity patchInstallEntity) {
                if (patchInstallEntity.getData().isLaster()) {
                    versionRedPoint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorId, String error) {
            }
        });
        RequestDispatcher.dispatch(req);
    }

    /**
     * Needs both a network connection and a valid token; otherwise the device row keeps its
     * current text. On success the count is placed into the personal_center_device_count format
     * string, and a failure leaves the text unchanged.
     */
    private void loadDeviceCount() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            return;
        }

        if (!UserManager.getInstance().hasValidToken()) {
            return;
        }

        DataRequest req = new DeviceCountEvent();
        req.setCallBack(new DeviceCountEvent.DeviceCountCallback(this) {

            @Override
            public void onSuccess(Integer deviceNum) {
                deviceManageText.setText(String.format(getString(R.string.personal_center_device_count), deviceNum));
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        RequestDispatcher.dispatch(req);
    }

    /**
     * Called from setup and on LoginEvent. When logged out it also blanks the device count,
     * because loadDeviceCount will not run without a token and the old number would otherwise
     * stay.
     */
    private void refreshLoginState() {
        if (UserManager.getInstance().hasValidToken()) {
            loginButton.setText(this.getString(R.string.personal_center_exit_login));
        } else {
            loginButton.setText(this.getString(R.string.personal_center_login));
            deviceManageText.setText("");
        }
    }

    /**
     * Deletion runs inside the click callback, not on a worker thread. The success toast is shown
     * before the files are deleted.
     */
    private void showClearCacheDialog() {
        BottomDialog dialog = new BottomDialog(SettingActivity.this, this.getString(R.string.personal_center_clear_cache),
                this.getString(R.string.delete), this.getString(R.string.cancel),
                new BottomDialogListener() {

                    @Override
                    public void onButtonClick(BottomDialogBase dialog, int whichButton) {
                        // Only the positive button clears the cache. Any button dismisses the dialog.
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                                    getString(R.string.personal_center_clear_cache_success));

                            CacheUtils.clearCache(BaseApplication.getJDApplication());

                            // The flag is set before the label is hidden, so no later
                            // loadCacheSize call can show a size again.
                            cacheCleared = true;
                            cacheSizeText.setVisibility(View.INVISIBLE);
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Without a connection only a toast is shown. The screen closes only when an ExitLoginEvent is
     * delivered to the subscriber below.
     */
    private void logout() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                    getString(R.string.network_connect_error));

            return;
        }
        RequestDispatcher.dispatch(new ExitLoginRequest());
    }

    /**
     * Prefixes the version name with "V"; for example, a version name of 3.2.0 gives "V3.2.0". If
     * DeviceInfo throws, the text view keeps its layout text.
     */
    private void showVersion() {
        try {
            versionText.setText("V" + DeviceInfo
                    .getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the settings intent by SDK level. Above 25 it opens the app's notification settings
     * with EXTRA_APP_PACKAGE. From 21 to 25 it uses the same action with app_package and app_uid
     * extras. At exactly 19 it opens the app details page. Any other level, and any exception from
     * these branches, falls back to openAppDetailSettings.
     */
    private void openNotificationSettings() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } else {
                openAppDetailSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailSettings();
        }
    }

    /**
     * The branches split at SDK 9 (GINGERBREAD) and SDK 8 (FROYO), so every level takes one of
     * them. From 9 up it opens the details action with a package URI; at 8 and below it opens the
     * InstalledAppDetails component with a package-name extra. Failures, such as no activity to
     * handle the intent, are logged and ignored.
     */
    private void openAppDetailSettings() {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. Views must be found before anything touches them. The night-mode switch
     * gets its stored value before bindListeners attaches the change listener, so opening the
     * screen neither stores the value again nor posts a SkinChangeEvent.
     */
    private void setup() {
        findViews();
        refreshLoginState();

        topBarView.setTitle(getString(R.string.personalcenter_setting));
        topBarView.setTopBarViewListener(this);
        topBarView.setHeadLineVisibility(View.GONE);

        nightModeSwitch.setChecked(SpUtils.getBoolean(this, SpKey.APP_NIGHT_MODE, false));

        SpUtils.getBoolean(this, SpKey.APP_MESSAGE_PUSH, true);
        // The system's current notification permission, not the stored preference, decides the row
        // text. It is then written back under APP_MESSAGE_PUSH, so the stored flag follows the
        // system.
        boolean isMessagePush = isNotificationEnabled(this);
        SpUtils.putBoolean(this, SpKey.APP_MESSAGE_PUSH, isMessagePush);
        if (isMessagePush) {
            messageSwitchText.setText("已设置");
        } else {
            messageSwitchText.setText("去设置");
        }

        // Cache sizing starts through the handler, so it begins only after setup has finished and
        // the looper handles 1001.
        handler.sendEmptyMessage(1001);

        showVersion();

        bindListeners();

        checkAppUpdate();
    }

    private void bindListeners() {
        readSettingLayout.setOnClickListener(this);
        preferenceSettingLayout.setOnClickListener(this);
        nightModeLayout.setOnClickListener(this);
        messagePushLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        deviceManageLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        helpManageLayout.setOnClickListener(this);
        // Fires both for user taps and for the programmatic toggle from the night-mode row. Each
        // change stores the new value and posts a SkinChangeEvent.
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean(SettingActivity.this, SpKey.APP_NIGHT_MODE, isChecked);
                EventBus.getDefault().post(new SkinChangeEvent());
            }
        });
    }

    /**
     * The directory walk runs on a new thread, and the result comes back as message 1002 with the
     * formatted size in obj. If getCacheSize throws, nothing is posted and the label keeps its
     * layout text.
     */
    private void loadCacheSize() {
        if (cacheCleared) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String cacheSize = CacheUtils.getCacheSize(SettingActivity.this);
                    Message msg = Message.obtain();
                    msg.what = 1002;
                    msg.obj = cacheSize;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_layout);

        setup();
    }

    /**
     * After login the button text and device count are refreshed; loadDeviceCount now passes its
     * token check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        refreshLoginState();
        loadDeviceCount();
    }

    /**
     * Returns true when a valid token exists. Otherwise it opens the login page and returns false,
     * so the caller does not continue.
     */
    public boolean checkLogin() {
        if (UserManager.getInstance().hasValidToken()) {
            return true;
        }
        ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id, and an id with no branch does nothing.
        if (R.id.mReadSettingLayout == v.getId()) {
            Intent intent = new Intent(this, ReadSettingActivity.class);
            startActivity(intent);
        } else if (R.id.mHelpManageLayout == v.getId()) {
            // This branch checks isLoggedIn, while the others check hasValidToken. Logged-in users
            // get the search page URL in the web view page. Others go to
            // PersonalCenterHelpActivity with the same URL, but only when checkNetwork() returns
            // true.
            if(UserManager.getInstance().isLoggedIn()) {
                Bundle data = new Bundle();
                data.putString("url", ApiUrls.searchPageUrl);
                ActivityLauncher.startActivity(this, ActivityTag.JD_WEBVIEW_ACTIVITY, data);
            } else if(checkNetwork()) {
                Intent intent = new Intent(this, PersonalCenterHelpActivity.class);
                intent.putExtra("url", ApiUrls.searchPageUrl);
                startActivity(intent);
            }
        } else if (R.id.mPreferenceSettingLayout == v.getId()) {
            Bundle data = new Bundle();
            data.putBoolean("fromSetting", true);
            ActivityLauncher.startActivity(this, ActivityTag.JD_PREFERENCE_SETTING_ACTIVITY, data);
        } else if (R.id.mNightModeLayout == v.getId()) {
            // Flipping the switch runs its change listener, which stores and broadcasts the new
            // mode, so the row and the switch share one code path.
            nightModeSwitch.setChecked(!nightModeSwitch.isChecked());
        } else if (R.id.mPluginManageLayout == v.getId()) {
            ActivityLauncher.startActivity(this, ActivityTag.JD_PLUGIN_ACTIVITY);
        } else if (R.id.mMessagePushLayout == v.getId()) {
            openNotificationSettings();
        } else if (R.id.mClearCacheLayout == v.getId()) {
            showClearCacheDialog();
        } else if (R.id.mDeviceManageLayout == v.getId()) {
            // Without a login, checkLogin opens the login page instead of the phoneTypeUrl web
            // view.
            if (checkLogin()) {
                Bundle data = new Bundle();
                data.putString("url", ApiUrls.phoneTypeUrl);
                ActivityLauncher.startActivity(this, ActivityTag.JD_WEBVIEW_ACTIVITY, data);
            }
        } else if (R.id.mAboutLayout == v.getId()) {
            Intent intent = new Intent(this, PersonalCenterAppAboutActivity.class);
            startActivity(intent);
        } else if (R.id.mLoginBtn == v.getId()) {
            // With a valid token the button means logout and asks for confirmation first; without
            // one it opens the login page.
            if (UserManager.getInstance().hasValidToken()) {
                BottomDialog exitDialog = new BottomDialog(SettingActivity.this, getString(R.string.personal_center_exit_login_tip),
                        getString(R.string.sure), getString(R.string.cancel),
                        new BottomDialogListener() {

                            @Override
                            public void onButtonClick(BottomDialogBase dialog, int whichButton) {
                                // Only the positive button starts logout. The dialog is dismissed on
                                // any button.
                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                    logout();
                                }
                                dialog.dismiss();
                            }
                        });
                exitDialog.show();
            } else {
                ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY);
            }
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    /**
     * Runs each time the screen returns, so the device count and notification row show changes
     * made elsewhere, such as in the system notification settings opened from here. Below KITKAT
     * the row always shows the prompt text without asking the system.
     */
    @Override
    protected  void onResume() {
        super.onResume();
        loadDeviceCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isMessagePush = isNotificationEnabled(this);
            if (isMessagePush) {
                messageSwitchText.setText("已设置");
            } else {
                messageSwitchText.setText("去设置");
            }
        } else {
            messageSwitchText.setText("去设置");
        }
    }

    /**
     * Reports whether notifications are enabled for the app of the given context, as returned by
     * NotificationManagerCompat.
     */
    public boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    /**
     * Closes the settings screen when an ExitLoginEvent is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitLoginEvent exitLoginEvent) {
        finish();
    }

    /**
     * Binds every view field used by setup, onResume and the click handler, so it must run before
     * any of them. The edition flags then hide rows: the preference row when
     * SoftwareEdition.isTob() is true, and the help row when isCollege() is true.
     */
    private void findViews() {
        topBarView = (CommonTopBarView) findViewById(R.id.mTopBarView);
        readSettingLayout = (RelativeLayout) findViewById(R.id.mReadSettingLayout);
        preferenceSettingLayout = (RelativeLayout) findViewById(R.id.mPreferenceSettingLayout);
        nightModeLayout = (RelativeLayout) findViewById(R.id.mNightModeLayout);
        messagePushLayout = (RelativeLayout) findViewById(R.id.mMessagePushLayout);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.mClearCacheLayout);
        deviceManageLayout = (RelativeLayout) findViewById(R.id.mDeviceManageLayout);
        helpManageLayout = (RelativeLayout) findViewById(R.id.mHelpManageLayout);
        aboutLayout = (RelativeLayout) findViewById(R.id.mAboutLayout);
        loginButton = (TextView) findViewById(R.id.mLoginBtn);
        nightModeSwitch = (CheckBox) findViewById(R.id.mNightModeSwitchBtn);
        messageSwitchText = (TextView) findViewById(R.id.mMessageSwitchTextView);
        cacheSizeText = (TextView) findViewById(R.id.mCacheSizeTextVeiw);
        deviceManageText = (TextView) findViewById(R.id.mDeviceManageTextView);
        versionText = (TextView) findViewById(R.id.mVersionTextView);
        versionRedPoint = findViewById(R.id.mVersionRedPoint);

        if (SoftwareEdition.isTob()) {
            preferenceSettingLayout.setVisibility(View.GONE);
        } else {
            preferenceSettingLayout.setVisibility(View.VISIBLE);
        }

        if (SoftwareEdition.isCollege()) {
            helpManageLayout.setVisibility(View.GONE);
        } else {
            helpManageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a finished
     * activity reachable. Once the activity has been collected, each message is dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<SettingActivity> activityRef;

        public MessageHandler(SettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                // 1001 starts computing the cache size, 1002 delivers the formatted result
                case 1001:
                    if (activity != null) {
                        activity.loadCacheSize();
                    }
                    break;
                case 1002:
                    if (activity != null
                            && activity.cacheSizeText != null) {
                        String cacheSize = (String) msg.obj;
                        // "0K" is what formatSize returns for under 1024 bytes, so a nearly empty
                        // cache hides the label instead of showing a zero size.
                        if (cacheSize.equals("0K")) {
                            activity.cacheSizeText.setVisibility(View.INVISIBLE);
                        } else {
                            activity.cacheSizeText.setText(cacheSize);
                        }
                    }
                    break;
            }
        }

    }
}
