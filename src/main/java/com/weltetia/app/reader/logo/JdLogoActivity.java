/*
 * Runs the launch screen. On first run it shows a privacy consent dialog; on later runs it
 * explains and requests phone and storage permissions. Once permissions are settled,
 * proceedAfterPermissions picks one of three paths: a deep-linked book detail, a one-time version
 * guide, or the splash ad with a batch of startup requests sent through RequestDispatcher. On the
 * splash path a 3.5-second timeout, the ad callbacks, the image load, a three-second countdown and
 * the skip and ad taps all call openMainActivity. The synchronized navigatedToMain flag makes
 * every call after the first return early, while timeoutPassed, imageLoaded and jumpRequested let
 * these callbacks drop late results.
 */
package com.weltetia.app.reader.logo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.LogsUploadEntity;
import com.weltetia.app.reader.logo.entity.SplashImageEntity;
import com.weltetia.app.reader.logo.report.SplashReporter;
import com.weltetia.app.reader.logo.request.SplashAdRequest;
import com.weltetia.app.reader.router.request.InitSdkEvent;
import com.weltetia.app.reader.router.request.appupdate.CheckAppVersionUpdateEvent;
import com.weltetia.app.reader.router.book.FixErrorDownloadStatusEvent;
import com.weltetia.app.reader.router.book.GetChannelDataEvent;
import com.weltetia.app.reader.router.book.GetPluginModelEvent;
import com.weltetia.app.reader.router.book.GetPromoteWindowDataEvent;
import com.weltetia.app.reader.router.book.GetServerTimeEvent;
import com.weltetia.app.reader.router.book.InitializeEvent;
import com.weltetia.app.reader.router.migrate.MigrateDBDataEvent;
import com.weltetia.app.reader.router.notebook.ResetNoteBookStatusEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.AutoLoginEvent;
import com.weltetia.app.reader.router.event.logs.LogsUploadClickTypeEnum;
import com.weltetia.app.reader.router.event.logs.LogsUploadModTypeEnum;
import com.weltetia.app.reader.router.event.logs.LogsUploadResTypeEnum;
import com.weltetia.app.reader.router.event.logs.LogsUploader;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.permission.PermissionCallback;
import com.weltetia.app.reader.tools.permission.PermissionItem;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceInfo;
import com.weltetia.app.reader.tools.util.DeviceModelUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class JdLogoActivity extends CoreActivity {
    private WebView webView;
    private TextView countDownText;
    private ImageView adImage;
    private RelativeLayout jumpButton;
    /**
     * Set once the bitmap callback arrives, even with a null bitmap; while true the 3.5-second
     * timeout no longer navigates, so the countdown, a tap or the failure path must do it.
     */
    private boolean imageLoaded;
    /**
     * Set by the 3.5-second timeout; each ad and image callback checks it and drops its result, so
     * a late response cannot show an ad after the timeout has fired.
     */
    private boolean timeoutPassed;
    /**
     * Guarded by the synchronized accessors below; openMainActivity sets it after launching, so
     * later callers return early.
     */
    private boolean navigatedToMain;
    /**
     * Set by jumpAfterDelay and openMainActivity so the timeout does not start its own navigation
     * once one is scheduled.
     */
    private boolean jumpRequested;
    /**
     * Number of one-second ticks since the ad appeared.
     */
    private int countdownTicks = 0;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself, so this check ends the chain once the activity is gone.
            if (isActivityDestroyed()) {
                return;
            }
            countdownTicks += 1;
            // Ticks run 1, 2, 3 after showAdvertisement has set the label to 3s: remain goes 2,
            // then 1, then 0, which opens the main screen about three seconds after the ad
            // appeared.
            int remain = 3 - countdownTicks;
            if (remain <= 0) {
                openMainActivity(null);
                return;
            }
            String text = "跳过 " + remain + "s";
            countDownText.setText(text);
            // Reschedules itself; the chain ends only through the remain check or the destroyed
            // check above.
            postDelayedOnMain(this, 1000L);
        }
    };


    /**
     * Dispatches startup network requests and does nothing when offline. It sends server time, an
     * update check and promote-window data, whose first argument is 1 without a stored pin and 3
     * with one. It then sends up to two channel-data requests, each gated by its own stored flag
     * and by the channel not yet being uploaded; the second is marked needRefresh.
     */
    private void uploadLaunchLogs() {
        if (!NetWorkUtils.isConnected(this)) {
            return;
        }
        RequestDispatcher.dispatch(new GetServerTimeEvent());
        RequestDispatcher.dispatch(new CheckAppVersionUpdateEvent());
        if (TextUtils.isEmpty(UserManager.getInstance().getPin())) {
            RequestDispatcher.dispatch(new GetPromoteWindowDataEvent(1, 1));
        } else {
            RequestDispatcher.dispatch(new GetPromoteWindowDataEvent(3, 1));
        }
        if (SpUtils.getBoolean(this, SpKey.NEED_UPLOAD_LOCAL_CHANNEL, false) && !UserManager.getInstance().isChannelUploaded()) {
            RequestDispatcher.dispatch(new GetChannelDataEvent(1));
        }
        if (SpUtils.getBoolean(this, SpKey.NEED_UPLOAD_AUDIO_LOCAL_CHANNEL, false) && !UserManager.getInstance().isChannelUploaded()) {
            GetChannelDataEvent audioChannelEvent = new GetChannelDataEvent(1);
            audioChannelEvent.setNeedRefresh(true);
            RequestDispatcher.dispatch(audioChannelEvent);
        }
    }

    /**
     * Fires background startup work in a fixed order: engine and app initialization, the web view,
     * the network requests above, auto login and download-status repair. The plugin model and
     * product log go out only when online and not in debug mode; the forced update check and
     * notebook reset are sent regardless. Both the version-guide path and the splash path of
     * proceedAfterPermissions call it.
     */
    private void initStartupTasks() {
        KsEngineInitializer.initKSEngine();
        RequestDispatcher.dispatch(new InitializeEvent());
        initWebView();
        uploadLaunchLogs();
        RequestDispatcher.dispatch(new AutoLoginEvent());
        requestPrivacyAgreementCallback();
        if (NetWorkUtils.isConnected(this) && !AppConfig.isDebugMode) {
            GetPluginModelEvent pluginEvent = new GetPluginModelEvent();
            pluginEvent.setEnabled(true);
            RequestDispatcher.dispatch(pluginEvent);
            RequestDispatcher.dispatch(new ProductClickLog(1));
        }
        RequestDispatcher.dispatch(new CheckAppVersionUpdateEvent(true));
        RequestDispatcher.dispatch(new ResetNoteBookStatusEvent());
    }

    /**
     * Must run before requestSplashAd, because the ad callbacks and the countdown write to these
     * views without null checks; the skip button stays hidden until showAdvertisement reveals it.
     */
    private void bindViews() {
        countDownText = (TextView) this.findViewById(R.id.count_down_time);
        adImage = (ImageView) this.findViewById(R.id.mAdvertisementImg);
        jumpButton = (RelativeLayout) this.findViewById(R.id.mJumpBtn);
        ScreenUtils.adjustForNotch(this, jumpButton);
        jumpButton.setVisibility(View.GONE);
    }

    /**
     * Looks up the web view and loads a fixed page; initStartupTasks calls it, so it also runs on
     * the version-guide path where the splash views are never bound.
     */
    private void initWebView() {
        webView = this.findViewById(R.id.mWebView);
        webView.loadUrl("https://books-api.example/h5/test");
    }

    /**
     * Posts the 3.5-second fallback before dispatching the ad request, so navigation happens even
     * if no callback arrives. A missing ad or empty picture address leads to the main screen after
     * 400 ms, a failure after 500 ms, and a picture address to loadSplashImage.
     */
    private void requestSplashAd() {
        postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                // Raised first so any ad or image callback arriving later is ignored.
                timeoutPassed = true;
                // If a bitmap was delivered, the countdown or the failure path navigates instead;
                // if a delayed jump is pending, it navigates itself.
                if (!jumpRequested && !imageLoaded) {
                    openMainActivity(null);
                }
            }
        }, 3500L);
        DataRequest request = new SplashAdRequest();
        request.setCallBack(new SplashAdRequest.SplashAdCallback(this) {
            @Override
            public void onSuccess(SplashImageEntity.DataBean.AdvsBean adv) {
                // Results arriving after the timeout fired are dropped, since from then on the
                // timeout decides navigation.
                if (isActivityDestroyed() || timeoutPassed) {
                    return;
                }
                if (adv == null || TextUtils.isEmpty(adv.getPicAddress())) {
                    jumpAfterDelay(400L);
                    return;
                }
                loadSplashImage(adv);
            }

            @Override
            public void onFail(int errCode, String msg) {
                if (isActivityDestroyed() || timeoutPassed) {
                    return;
                }
                jumpAfterDelay(500L);
            }
        });
        RequestDispatcher.dispatch(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the full-screen style is in place when the
        // window is created.
        setTheme(R.style.AppThemeFullScreen);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo_layout);
        // Lets the layout extend under the status bar on API 16 and above;
        // ScreenUtils.adjustForNotch later offsets the skip button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (UserManager.getInstance().isUpgradeFromOldVersion()) {
            findViewById(R.id.logo_bottom_iv).setBackgroundResource(R.mipmap.default_logo);
        }
        timeoutPassed = false;
        jumpRequested = false;
        imageLoaded = false;
        countdownTicks = 0;
        // Consent path: taken while the stored FIRST_APP_MIIT flag is still true and the device
        // model requires the privacy check; otherwise the permission check in the else branch
        // runs.
        if (SpUtils.getBoolean(this, SpKey.FIRST_APP_MIIT, true) && DeviceModelUtil.isPrivacyCheckRequired()) {
            SpannableString spannableString = new SpannableString("欢迎使用悦览客户端，本客户端在使用过程中会产生相应的数据流量，数据流量资费请咨询当地供应商。为了保证您的正常使用，客户端需要获得以下权限：存储、位置信息、设备信息、摄像头、相册、访问互联网。点击“确定”，即表示您已清楚本软件所使用的权限并同意使用；若不希望使用则请点击“退出”退出客户端。关于个人信息，请查阅《隐私政策》，点击“确定”即视为阅读并同意。");
            // the clickable range covers 《隐私政策》, counted from the end of the text
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        RouteLauncher.openExternalUrl(JdLogoActivity.this, "https://books-api.example/h5/protocol_privacy");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.blue_theme));
                    ds.setUnderlineText(false);
                }
            }, spannableString.length() - 22, spannableString.length() - 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
                    .setMessage(spannableString).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Accepting initializes the SDK asynchronously and moves on to the
                            // permission request whether initialization succeeds or fails.
                            DataRequest request = new InitSdkEvent();
                            request.setCallBack(new InitSdkEvent.InitSdkObserver(JdLogoActivity.this) {
                                @Override
                                public void onSuccess(Boolean result) {
                                    requestStoragePermissions();
                                }

                                @Override
                                public void onFail(int errCode, String msg) {
                                    requestStoragePermissions();
                                }
                            });
                            RequestDispatcher.dispatchAsync(request);
                            // Cleared after accepting, so the consent dialog is skipped on later
                            // launches.
                            SpUtils.putBoolean(JdLogoActivity.this, SpKey.FIRST_APP_MIIT, false);
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining ends the whole process rather than only this activity.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setCancelable(false).create();

            alertDialog.show();
            // The message TextView exists only after show(); without LinkMovementMethod the
            // ClickableSpan would not receive taps.
            TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            // If either permission is missing, a dialog listing only the missing ones comes before
            // the request; with both granted the launch continues directly.
            boolean phoneGranted = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED;
            boolean storageGranted = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
            if (!phoneGranted || !storageGranted) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("悦览需要开启以下权限才可正常使用\n\n");
                if (!storageGranted) {
                    // start is captured before the heading is appended, so the 17 dp span (true
                    // makes the size dp) covers just the heading line and not the description
                    // after it.
                    int start = spannableStringBuilder.length();
                    spannableStringBuilder.append("存储权限:\n").setSpan(new AbsoluteSizeSpan(17, true), start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append("下载书籍文件，降低流量消耗\n\n");
                }
                if (!phoneGranted) {
                    int start = spannableStringBuilder.length();
                    spannableStringBuilder.append("手机电话权限:\n").setSpan(new AbsoluteSizeSpan(17, true), start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append("检验设备唯一标识，保证账号安全\n");
                }
                // Non-cancelable with a single button, so the user can only go on to the system
                // permission request.
                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(spannableStringBuilder).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestStoragePermissions();
                    }
                }).setCancelable(false).create();

                alertDialog.show();
            } else {
                proceedAfterPermissions();
            }
        }
    }






    /**
     * Dispatches FixErrorDownloadStatusEvent; both callbacks are empty, so only the request's own
     * effects matter here.
     */
    private void requestPrivacyAgreementCallback() {
        DataRequest request = new FixErrorDownloadStatusEvent();
        request.setCallBack(new FixErrorDownloadStatusEvent.FixErrorDownloadStatusCallback(this) {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onFail(int errCode, String msg) {
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * Requests phone state and external storage together. On success the launch continues. Result
     * code -4 asks again and -2 closes the activity, while -3 or any other code leaves the screen
     * as it is with no further action.
     */
    private void requestStoragePermissions() {
        List<PermissionItem> permissions = new ArrayList<>();
        permissions.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "电话权限"));
        permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间"));
        requestPermissionItems(permissions, new PermissionCallback() {
            @Override
            public void onSuccess() {
                proceedAfterPermissions();
            }

            @Override
            public void onFail(int resultCode) {
                if (resultCode == -4) {
                    requestStoragePermissions();
                    return;
                }
                if (resultCode == -3) {
                    return;
                }
                if (resultCode == -2) {
                    finish();
                    return;
                }
            }
        });
    }

    private boolean checkStorageSpace() {
        // With low storage the launch stops here. The dialog's only button opens storage settings
        // and then closes this activity, and false is returned even if showing the dialog throws.
        if (FileUtils.isStorageLow(10)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("存储空间不足")
                    .setMessage("可用存储空间不足，应用将无法正常使用。您可以在设置中清除缓存或不必要的文件，以便释放空间。")
                    .setPositiveButton("立即清理", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                            // A failed start is only printed; finish still runs afterwards.
                            try {
                                startActivity(intent);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create();
            try {
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Order matters here: the duplicate-launch check, the storage check, the reset of static
     * BaseApplication state, the deep link, then database migration for upgraded installs or a
     * one-time version guide, and finally the splash.
     */
    private void proceedAfterPermissions() {
        Intent intent = getIntent();
        // When other activities sit below this one in the task and it was started by a plain
        // launcher MAIN intent, this instance closes instead of running the splash on top of them.
        if (!isTaskRoot()) {
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        if (!checkStorageSpace()) {
            return;
        }
        BaseApplication.isShowPromoteDialog = false;
        BaseApplication.resetIDS();
        BaseApplication.setIsShowDownLoadPrompt(true);
        // A handled deep link opens the book detail and skips the rest of the launch.
        if (handleDeepLinkIntent(intent)) {
            return;
        }
        // Upgraded installs dispatch the migration and then continue to the normal splash.
        if (UserManager.getInstance().isUpgradeFromOldVersion()) {
            RequestDispatcher.dispatch(new MigrateDBDataEvent());
        } else {
            String welcomeVersion = SpUtils.getString(this, SpKey.WELCOME_VERSION, null);
            String versionName = DeviceInfo.getVersionName();
            // A null stored value differs from any version name, so the first launch after install
            // shows the guide, as does any launch whose stored name is older. The new name is then
            // stored, so the guide appears once per version.
            if (versionName != null && !versionName.equals(welcomeVersion)) {
                initStartupTasks();
                startActivity(new Intent(this, VersionGuideActivity.class));
                SpUtils.putString(this, SpKey.WELCOME_VERSION, versionName);
                finish();
                return;
            }
        }
        // Views must be bound before the ad request, whose callbacks use them.
        bindViews();
        requestSplashAd();
        initStartupTasks();
    }

    /**
     * Builds a click log (type 2, auto 1, from 100) for opening the ad's target. A non-numeric
     * link id is printed, and the log is still uploaded with res_id left unset.
     */
    private void reportSplashOpenClick(SplashImageEntity.DataBean.AdvsBean adv) {
        if (adv == null) return;
        LogsUploadEntity logsUploadEntity = new LogsUploadEntity();
        logsUploadEntity.setLog_type(2);
        logsUploadEntity.setTm(System.currentTimeMillis());
        logsUploadEntity.setAuto(1);
        logsUploadEntity.setFrom(100);
        LogsUploadEntity.ContentBean contentBean = new LogsUploadEntity.ContentBean();
        logsUploadEntity.getContent().add(contentBean);
        contentBean.setClick_type(LogsUploadClickTypeEnum.OpendSplash.getCode());
        try {
            contentBean.setRes_id(Long.parseLong(adv.getLinkId()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        contentBean.setRes_name(adv.getName());
        contentBean.setRes_type(LogsUploadResTypeEnum.Splash.getType());
        contentBean.setMod_type(LogsUploadModTypeEnum.Splash.getType());
        contentBean.setJump_type(adv.getJumpType());
        contentBean.setJump_params(adv.getJumpParam());
        LogsUploader.upload(logsUploadEntity);
    }


    /**
     * Same structure as the click logs but with log type 1, auto 0 and no click type; it is sent
     * once the ad image is displayed.
     */
    private void reportSplashShown(SplashImageEntity.DataBean.AdvsBean bean) {
        if (bean == null) return;
        LogsUploadEntity logsUploadEntity = new LogsUploadEntity();
        logsUploadEntity.setLog_type(1);
        logsUploadEntity.setTm(System.currentTimeMillis());
        logsUploadEntity.setAuto(0);
        logsUploadEntity.setFrom(100);
        LogsUploadEntity.ContentBean contentBean = new LogsUploadEntity.ContentBean();
        logsUploadEntity.getContent().add(contentBean);
        try {
            contentBean.setRes_id(Long.parseLong(bean.getLinkId()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        contentBean.setRes_name(bean.getName());
        contentBean.setRes_type(LogsUploadResTypeEnum.Splash.getType());
        contentBean.setMod_type(LogsUploadModTypeEnum.Splash.getType());
        contentBean.setJump_type(bean.getJumpType());
        contentBean.setJump_params(bean.getJumpParam());
        LogsUploader.upload(logsUploadEntity);
    }

    /**
     * Returns true once navigation to the main screen has started; it is synchronized together
     * with the setter.
     */
    public synchronized boolean hasNavigatedToMain() {
        return navigatedToMain;
    }

    /**
     * Log for the skip button; it differs from reportSplashOpenClick only in the JumpAdv click
     * type.
     */
    private void reportAdvJumpClick(SplashImageEntity.DataBean.AdvsBean bean) {
        if (bean == null) return;
        LogsUploadEntity logsUploadEntity = new LogsUploadEntity();
        logsUploadEntity.setLog_type(2);
        logsUploadEntity.setTm(System.currentTimeMillis());
        logsUploadEntity.setAuto(1);
        logsUploadEntity.setFrom(100);
        LogsUploadEntity.ContentBean contentBean = new LogsUploadEntity.ContentBean();
        logsUploadEntity.getContent().add(contentBean);
        contentBean.setClick_type(LogsUploadClickTypeEnum.JumpAdv.getCode());
        try {
            contentBean.setRes_id(Long.parseLong(bean.getLinkId()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        contentBean.setRes_name(bean.getName());
        contentBean.setRes_type(LogsUploadResTypeEnum.Splash.getType());
        contentBean.setMod_type(LogsUploadModTypeEnum.Splash.getType());
        contentBean.setJump_type(bean.getJumpType());
        contentBean.setJump_params(bean.getJumpParam());
        LogsUploader.upload(logsUploadEntity);
    }

    /**
     * Reveals the skip button and starts the countdown, whose first tick comes one second after
     * the label shows 3s. A tap that races the countdown still opens the main screen only once,
     * because openMainActivity ignores calls after the first.
     */
    private void showAdvertisement(SplashImageEntity.DataBean.AdvsBean advs) {
        jumpButton.setVisibility(View.VISIBLE);
        countDownText.setText("跳过 3s");
        postDelayedOnMain(countdownTask, 1000L);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity(null);
                if (advs != null) {
                    reportAdvJumpClick(advs);
                    SplashReporter.reportClick(advs.getLinkId());
                }
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advs != null) {
                    // When the jump type equals ReaderConstants.pageSize, the tap only reports and
                    // the countdown still leads on; otherwise the jump type and parameter go to
                    // the main screen as extras.
                    if (ReaderConstants.pageSize != advs.getJumpType()) {
                        Bundle params = new Bundle();
                        params.putInt("jumpType", advs.getJumpType());
                        params.putString("jumpParam", advs.getJumpParam());
                        openMainActivity(params);
                        reportSplashOpenClick(advs);
                    }
                    SplashReporter.reportClick(advs.getLinkId());
                }
            }
        });
    }


    /**
     * Set right after startActivity in openMainActivity and never reset in this class.
     */
    public synchronized void setNavigatedToMain(boolean value) {
        navigatedToMain = value;
    }

    /**
     * Returns true only when it has launched the book detail. The URI comes from the intent data,
     * or else is parsed from a string extra, and only the path /call/detail with a positive
     * ebookId qualifies. For example, ?ebookId=42&backName=a opens detail 42 with needBack true. A
     * non-numeric ebookId throws NumberFormatException, which is caught and yields false, so the
     * normal launch continues.
     */
    private boolean handleDeepLinkIntent(Intent intent) {
        try {
            Uri deepLinkUri = intent.getData();
            if (deepLinkUri == null) {
                String uriString = intent.getStringExtra("NTeRQWvye18AkPd6G");
                if (!TextUtils.isEmpty(uriString)) {
                    deepLinkUri = Uri.parse(uriString);
                }
            }
            if (deepLinkUri != null && "/call/detail".equals(deepLinkUri.getPath())) {
                String ebookIdParam = deepLinkUri.getQueryParameter("ebookId");
                String backNameParam = deepLinkUri.getQueryParameter("backName");
                String packageNameParam = deepLinkUri.getQueryParameter("packageName");
                if (ebookIdParam != null && Long.parseLong(ebookIdParam) > 0) {
                    Bundle args = new Bundle();
                    args.putLong("ebookId", Long.parseLong(ebookIdParam));
                    args.putBoolean("needBack", true);
                    args.putString("backName", backNameParam);
                    args.putString("packageName", packageNameParam);
                    ActivityLauncher.startActivity(this, ActivityTag.JD_BOOKDETAIL_ACTIVITY, args);
                    // Finishing is delayed 100 ms so the detail screen is started before this one
                    // closes.
                    postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 100);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void loadSplashImage(SplashImageEntity.DataBean.AdvsBean advs) {
        // Checked here and again in both callbacks, because the bitmap can arrive after the
        // timeout fired or after the activity died.
        if (isActivityDestroyed() || timeoutPassed) {
            return;
        }
        ImageLoader.loadBitmap(this, advs.getPicAddress(), new ImageLoadCallback() {
            @Override
            public void onResourceReady(Bitmap resource) {
                if (isActivityDestroyed() || timeoutPassed) {
                    return;
                }
                // Set before the null check, so even a null bitmap keeps the timeout from
                // navigating; onLoadFailed then navigates instead.
                imageLoaded = true;
                if (resource == null || resource.isRecycled()) {
                    onLoadFailed();
                    return;
                }
                adImage.setImageBitmap(resource);
                showAdvertisement(advs);
                // Displaying the ad reports through SplashReporter.reportClick as well as
                // reportSplashShown.
                SplashReporter.reportClick(advs.getLinkId());
                reportSplashShown(advs);
            }

            @Override
            public void onLoadFailed() {
                if (isActivityDestroyed() || timeoutPassed) {
                    return;
                }
                openMainActivity(null);
            }
        });
    }

    /**
     * Marks a jump as pending at once, so the 3.5-second timeout does not navigate while this one
     * waits delay ms.
     */
    private void jumpAfterDelay(long delay) {
        jumpRequested = true;
        postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                openMainActivity(null);
            }
        }, delay);
    }

    /**
     * Single entry point to the main screen; calls after the first return early through
     * navigatedToMain or isFinishing. Parameters merge in order: caller extras, then the launching
     * intent's extras, which overwrite equal keys, then firstStartUp true. The intent's data URI
     * is forwarded, and this activity finishes 100 ms later.
     */
    private void openMainActivity(Bundle extras) {
        jumpRequested = true;
        if (hasNavigatedToMain() || isFinishing()) {
            return;
        }
        Bundle params = new Bundle();
        if (extras != null) {
            params.putAll(extras);
        }
        Intent intent = getIntent();
        Uri data = null;
        if (intent != null) {
            data = intent.getData();
            Bundle intentExtras = intent.getExtras();
            if (intentExtras != null) {
                params.putAll(intentExtras);
            }
        }
        params.putBoolean("firstStartUp", true);
        ActivityLauncher.startActivity(this, ActivityTag.JD_MAIN_ACTIVITY, params, data, null);
        // Set only after startActivity, so later calls from the countdown, timeout or taps return
        // early.
        setNavigatedToMain(true);
        postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }
}
