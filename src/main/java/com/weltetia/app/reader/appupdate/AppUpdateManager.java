/*
 * Checks the server for a newer app version and, from the response and local state, shows an
 * update dialog, a promotional dialog or a toast, or schedules a silent Wi-Fi download of the APK,
 * which it then checks against an MD5 from the response and hands to the system installer.
 * checkUpdate sends the request, and its success callback feeds handleUpdateResult, which either
 * shows AppUpdateDialog or reaches startDownload, directly or through a delayed main-thread task.
 * ApkDownloadCallback passes the downloader's start, progress, failure and success events to
 * handleStrategy, updateProgress, onDownloadFail and onDownloadComplete; the last of these is
 * posted onto mainHandler. Strategy 2 (forced) drives a progress dialog and installs as soon as
 * the download finishes, while strategy 1 drives notification id 0 and shows a dialog only in some
 * cases. The dialogs, the notification builder and the throttle fields are instance state, so they
 * are shared by every call made on one manager.
 */
package com.weltetia.app.reader.appupdate;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.weltetia.app.reader.data.entity.appupdate.AppUpdateInfoEntity;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.appupdate.CheckAppVersionUpdateEvent;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.event.CloseActivityEvent;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

import ui.promote.PromoteDialogHelper;

public class AppUpdateManager {
    private AppUpdateLoadingDialog progressDialog;
    /**
     * User-visible channel name passed to NotificationChannel on Android 8.0 and later; the
     * channel id is the separate literal "app_update_id" used in showStartNotification.
     */
    private static final CharSequence channelName = "app_update_channel";
    //生成Handler对象
    Handler mainHandler = new Handler(Looper.getMainLooper());
    //触发RunnableTask之前先回调移除,所以需要保持对象引用
    private Runnable delayedDownloadTask;

    private AppUpdateFailDialog tipDialog;
    private AppUpdateDialog updateDialog;
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    //上次更新通知的时间
    private long lastNotifyTime = 0;
    //当前下载进度
    private int progress;

    /**
     * Only the compat manager is fetched here. notificationBuilder stays null until
     * showStartNotification runs at the start of a strategy-1 download.
     */
    public AppUpdateManager() {
        notificationManager = NotificationManagerCompat.from(BaseApplication.getJDApplication());
    }

    /**
     * showDialog is also the manual flag. When it is true the user asked for the check, so a
     * failed request shows a network-error toast instead of the promotional dialog.
     * handleUpdateResult stops early when the activity is null or destroyed.
     */
    public void checkUpdate(@Nullable final CoreActivity activity, boolean showDialog) {
        final boolean manual = showDialog;
        DataRequest requestData = new CheckAppVersionUpdateEvent(showDialog);
        requestData.setCallBack(new CheckAppVersionUpdateEvent.CheckAppVersionUpdateObserver(activity) {
            @Override
            public void onSuccess(AppUpdateInfoEntity appUpdateInfoEntity) {
                handleUpdateResult(activity, appUpdateInfoEntity, manual);
            }

            @Override
            public void onFail(int code, String msg) {
                if (!manual) {
                    PromoteDialogHelper.showPromoteDialog(activity);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), BaseApplication.getBaseApplication().getResources().getString(R.string.network_connect_error));
                }
            }
        });
        RequestDispatcher.dispatch(requestData);
    }

    /**
     * Decides in this order: an invalid response ends the call; no new version gives a promo
     * dialog or toast; forced updates always get the dialog; automatic non-forced checks wait for
     * the close time to expire; a verified local APK gets the dialog; manual checks get a progress
     * or update dialog; automatic checks need Wi-Fi and the setting, then download on the second
     * qualifying check.
     */
    private void handleUpdateResult(@Nullable CoreActivity activity, AppUpdateInfoEntity appUpdateInfoEntity, boolean manual) {
        if (AppUpdateManager.isUpdateInvalid(activity, appUpdateInfoEntity)) {
            return;
        }
        AppUpdateInfoEntity.Data data = appUpdateInfoEntity.getData();
        // A false isLaster means no newer version, so nothing is downloaded.
        if (!data.isLaster()) {//没有新版本
            if (!manual) {
                PromoteDialogHelper.showPromoteDialog(activity);
            } else {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "已经是最新版本");
            }
            return;
        }
        // Forced updates skip the close-time and local-APK checks. The dialog is created once with
        // the activity of the first call; later calls only swap in the new info and keep that
        // first activity.
        if (2 == data.getStrategy()) {//强制更新
            if (updateDialog == null) {
                updateDialog = new AppUpdateDialog(activity, this, appUpdateInfoEntity, manual);
            } else {
                updateDialog.setUpdateInfo(appUpdateInfoEntity);
            }
            updateDialog.show();
            return;
        }
        //非强制更新
        if (!isCloseTimeExpired() && !manual) {//未到更新时间且非手动检查更新
            PromoteDialogHelper.showPromoteDialog(activity);
            return;
        }
        // The flag comes from the response, but the file is still hashed, because a partial or
        // replaced file at the same path must not be offered for install.
        if (data.isLocalApkExist()) {//本地存在更新的安装包，进行校验
            if (isApkVerified(appUpdateInfoEntity)) {//已下载到本地且验证通过
                if (updateDialog == null) {
                    updateDialog = new AppUpdateDialog(activity, this, appUpdateInfoEntity, manual);
                } else {
                    updateDialog.setUpdateInfo(appUpdateInfoEntity);
                }
                updateDialog.show();
                return;
            } else {//文件校验不通过，重新下载
                // Clearing the flag makes the rest of this method and onDownloadComplete treat the
                // package as missing, so the code falls through to the download paths.
                data.setLocalApkExist(false);
            }
        }
        //01 手动点击下载
        if (manual) {
            DownloadClient downloader = DownloadClient.getInstance(BaseApplication.getJDApplication());
            // This is the same key startDownload uses, so it detects a download started by an
            // earlier automatic or manual check and shows its progress instead of starting over.
            if (downloader.isDownloading("app_update_download_id")) {//正在下载中
                AppUpdateLoadingDialog progressDialog = getProgressDialog(activity);
                progressDialog.setOperatorVisible(true);
                progressDialog.show();
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "更新文件下载中...");
                return;
            }
            //弹出普通更新弹窗
            if (updateDialog == null) {
                updateDialog = new AppUpdateDialog(activity, this, appUpdateInfoEntity, manual);
            } else {
                updateDialog.setUpdateInfo(appUpdateInfoEntity);
            }
            updateDialog.show();
            return;
        }
        //02 自动下载更新
        //需要同时满足：Wi-Fi网络/后台开启自动下载/
        boolean appWifiAutoDownload = SpUtils.getBoolean(activity, SpKey.APP_WIFI_AUTO_DOWNLOAD_APK, true);
        if (!NetWorkUtils.isWifiConnected(activity) || !appWifiAutoDownload) {//不是WIFI或后台已经关闭自动下载，弹出更新弹窗
            if (updateDialog == null) {
                updateDialog = new AppUpdateDialog(activity, this, appUpdateInfoEntity, manual);
            } else {
                updateDialog.setUpdateInfo(appUpdateInfoEntity);
            }
            updateDialog.show();
            return;
        }
        // The first automatic check that qualifies only clears this flag and downloads nothing.
        // For example, check 1 stores false and returns, and check 2 schedules the download 60
        // seconds later.
        boolean isFirstAppUpdateNoDownload = SpUtils.getBoolean(activity, SpKey.FIRST_APPUPDATE_NODOWNLOAD, true);
        if (isFirstAppUpdateNoDownload) {//首次不下载
            SpUtils.putBoolean(activity, SpKey.FIRST_APPUPDATE_NODOWNLOAD, false);
        } else {//再次下载
            // Removing the earlier task keeps repeated checks from queuing two downloads.
            if (null != delayedDownloadTask) {
                mainHandler.removeCallbacks(delayedDownloadTask);
            }
            //60s后进行下载,进行弱引用包装
            WeakReference<CoreActivity> activityRef = new WeakReference<>(activity);
            delayedDownloadTask = new Runnable() {
                @Override
                public void run() {
                    // Wi-Fi and the setting are read again when the task runs, because either may
                    // have changed during the 60 seconds. The appWifiAutoDownload passed on is the
                    // value captured earlier, which was true to reach this point.
                    if (NetWorkUtils.isWifiConnected(BaseApplication.getJDApplication())) {
                        boolean currentSetting = SpUtils.getBoolean(BaseApplication.getJDApplication(), SpKey.APP_WIFI_AUTO_DOWNLOAD_APK, true);
                        if (currentSetting) {
                            startDownload(activityRef.get(), appUpdateInfoEntity, manual, appWifiAutoDownload);
                        }
                    }
                }
            };
            mainHandler.postDelayed(delayedDownloadTask, 60000L);
        }
    }

    /**
     * 校验本地安装包，校验失败不提示
     */
    public static boolean isApkVerified(AppUpdateInfoEntity appUpdateInfoEntity) {
        // Passing false means a hash mismatch shows no toast; the flag only controls that toast.
        return verifyApkFile(appUpdateInfoEntity, false);
    }

    /**
     * A true result means the caller must stop. A result code of 0 is the only one accepted as
     * success, and a non-null data block is required before any getData() use.
     */
    public static boolean isUpdateInvalid(CoreActivity activity, AppUpdateInfoEntity appUpdateInfoEntity) {
        return activity == null ||
                activity.isActivityDestroyed() ||
                appUpdateInfoEntity == null ||
                appUpdateInfoEntity.getResultCode() != 0 ||
                appUpdateInfoEntity.getData() == null;
    }

    /**
     * True when no close time is stored, it does not parse, or an exception is thrown before the
     * check. False when the current year (Date.getYear) is before the stored one, or in the same
     * year when the date (month, then day of month) of now is not after the stored one.
     */
    public static boolean isCloseTimeExpired() {
        // Starts true, so an exception thrown while reading or parsing the stored value counts as
        // expired.
        boolean expired = true;
        try {
            Date currentTime = new java.util.Date();//获取当前时间
            String closeTimeString = SpUtils.getString(BaseApplication.getJDApplication(), SpKey.APP_UPDATE_COLSE_TIME, "");
            if (TextUtils.isEmpty(closeTimeString)) {
                return true;
            }
            // For example, with a stored close date of day D of month M this year, checks through
            // day D of M return false; from day D+1 on, or in any later year, they return true.
            // Date's getters use the local time zone.
            Date parseDate = DateUtils.parseDate(closeTimeString);
            if (parseDate == null) {
                return true;
            }
            //判断当前时间是否小于 上次关闭的时间
            if (currentTime.getYear() <= parseDate.getYear()) {
                //判断当前时间是否等于 上次关闭的时间
                if (currentTime.getYear() != parseDate.getYear()
                        || currentTime.getMonth() < parseDate.getMonth()
                        || (currentTime.getMonth() == parseDate.getMonth()
                        && currentTime.getDate() <= parseDate.getDate())) {
                    //判断当前时间是否小于 上次关闭的时间
                    expired = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expired;
    }

    //获取下载进度弹窗
    private AppUpdateLoadingDialog getProgressDialog(@NonNull CoreActivity activity) {
        // Created lazily with the first activity passed in; later calls reuse it even when they
        // pass a different activity.
        if (null == progressDialog) {
            progressDialog = new AppUpdateLoadingDialog(activity);
        }
        // The listener is replaced on every call and captures the latest activity. Cancel acts
        // only while the update key is downloading, and then it also removes notification 0.
        progressDialog.setOnCancelClickListener(new AppUpdateLoadingDialog.OnCancelClickListener() {
            @Override
            public void onCancel() {
                DownloadClient downloader = DownloadClient.getInstance(activity.getBaseApplication());
                if (downloader.isDownloading("app_update_download_id")) {
                    downloader.cancelByUrl("app_update_download_id");
                    cancelNotification();
                }
            }
        });
        return progressDialog;
    }


    //校验更新安装包正确性
    public static boolean verifyApkFile(AppUpdateInfoEntity appUpdateInfoEntity, boolean replaceApkName) {
        // Returns true only when the file at getApkPath exists and its MD5 equals the non-empty
        // encryptFile value. An empty hash on either side returns false without a toast. getData()
        // is used safely here because getApkPath returns an empty string when data is null.
        if (null == appUpdateInfoEntity) {
            return false;
        }
        String apkPath = getApkPath(appUpdateInfoEntity);
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        final File apkFile = new File(apkPath);
        if (apkFile.exists()) {//本地存在安装包
            String fileMd5 = Md5Util.fileMd5(apkFile);
            //线上安装包md5
            String jsonMd5 = appUpdateInfoEntity.getData().getEncryptFile();
            if (!TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(jsonMd5)) {
                if (fileMd5.equals(jsonMd5)) {
                    return true;
                } else if (replaceApkName) {
                    ToastUtils.showToastWithInterval(BaseApplication.getJDApplication(), "安装包文件校验不通过，请重新下载安装", 1);
                }
            }
        }
        return false;
    }

    public static String getApkPath(AppUpdateInfoEntity appUpdateInfoEntity) {
        if (null != appUpdateInfoEntity && null != appUpdateInfoEntity.getData()) {
            AppUpdateInfoEntity.Data data = appUpdateInfoEntity.getData();
            // The name is the MD5 of versionNo concatenated with url, so a repeat of the same
            // version from the same URL maps to the same file, and a new version or URL gets a new
            // file in the APK directory.
            return PathManager.getApkDir() + File.separator + Md5Util.md5HexString(data.getVersionNo() + data.getUrl()) + ".apk";
        }
        return "";
    }

    //安装更新安装包
    public void installDownloadedApk(AppUpdateInfoEntity appUpdateInfoEntity) {
        // Only checks that the file exists and does not re-check the hash. User-facing failures
        // become toasts, and exceptions go to the crash reporter wrapped in AppUpdateException.
        try {
            String path = getApkPath(appUpdateInfoEntity);
            File file = new File(path);
            boolean success = false;
            if (file.exists()) {
                success = startInstall(file);
                if (!success) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "更新安装失败，请重试");
                }
            } else {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "文件不存在，请重新下载");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new AppUpdateException(e));
        }
    }

    /**
     * Returns without notice on an invalid response, an empty URL or path, or a download already
     * running under the update key. Unlike isUpdateInvalid, it does not reject a null or destroyed
     * activity, because the activity is only weakly held for UI steps.
     */
    public void startDownload(@Nullable CoreActivity activity, AppUpdateInfoEntity appUpdateInfoEntity, boolean manual, boolean appWifiAutoDownload) {
        if (null == appUpdateInfoEntity || appUpdateInfoEntity.getResultCode() != 0 || null == appUpdateInfoEntity.getData()) {
            return;
        }
        AppUpdateInfoEntity.Data data = appUpdateInfoEntity.getData();
        String path = getApkPath(appUpdateInfoEntity);
        if (TextUtils.isEmpty(data.getUrl()) || TextUtils.isEmpty(path)) {
            return;
        }
        DownloadClient downloader = DownloadClient.getInstance(BaseApplication.getJDApplication());
        if (downloader.isDownloading("app_update_download_id")) {
            return;
        }
        WeakReference<CoreActivity> activityRef = new WeakReference<>(activity);
        // The path handed to the callback is the same one verifyApkFile and installDownloadedApk
        // later read, which ties the downloaded file to the hash check and the install.
        ApkDownloadCallback callback = new ApkDownloadCallback(this, path, activityRef, appUpdateInfoEntity, manual, appWifiAutoDownload);
        downloader.download(data.getUrl(), "app_update_download_id", callback);
    }


    /**
     * 根据强制更新、非强制更新处理进度
     */
    final void updateProgress(@Nullable CoreActivity activity, AppUpdateInfoEntity appUpdateInfoEntity, boolean manual, boolean appWifiAutoDownload, int percent) {
        // Strategy 2 calls show() on every tick, so a dismissed dialog comes back. Strategy 1
        // always updates the notification and touches the dialog only if it is already showing.
        // Any other strategy value updates nothing.
        int strategy = appUpdateInfoEntity.getData().getStrategy();
        if (2 == strategy) {//强制更新
            if (!isUpdateInvalid(activity, appUpdateInfoEntity)) {
                AppUpdateLoadingDialog progressDialog = getProgressDialog(activity);
                progressDialog.show();
                progressDialog.setProgress(percent);
            }
        } else if (1 == strategy) {
            // The notification is updated before the activity check, so progress keeps showing
            // after the activity is gone.
            updateNotificationProgress(percent);
            //非强制更新
            if (!isUpdateInvalid(activity, appUpdateInfoEntity)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(percent);
                }
            }
        }
    }

    /**
     * Runs on the main thread through DownloadFinishTask. isLocalApkExist is true here only if
     * onSuccess verified the hash or the response already carried it, so a false value means
     * cleanup only: the notification and dialog go away.
     */
    final void onDownloadComplete(@Nullable CoreActivity activity, AppUpdateInfoEntity appUpdateInfoEntity, boolean manual, boolean appWifiAutoDownload) {
        int strategy = appUpdateInfoEntity.getData().getStrategy();
        if (!appUpdateInfoEntity.getData().isLocalApkExist()) {
            cancelNotification();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }

        final Application app = BaseApplication.getJDApplication();
        if (strategy == 2) {//强制更新
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            installDownloadedApk(appUpdateInfoEntity);
            // Posted after the installer is started so that subscribers close the app's screens
            // during a forced update.
            EventBus.getDefault().post(new CloseActivityEvent());
        } else if (strategy == 1) {//非强制更新
            //下载完，构建通知栏安装启动Intent
            Intent installIntent = buildInstallIntent(new File(getApkPath(appUpdateInfoEntity)));
            if (null == installIntent) {
                return;
            }
            //通知栏：点击可安装
            PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder
                    .setContentIntent(pendingIntent)
                    .setContentTitle("示例阅读")
                    .setOngoing(false)
                    .setContentText("下载完成，请点击安装")
                    .setProgress(0, 0, false)
                    //提示音、振动、闪光
                    .setDefaults(Notification.DEFAULT_ALL);
            Notification notification = notificationBuilder.build();
            // Assigning replaces every flag build() set, including ongoing, with auto-cancel
            // alone, so a tap dismisses the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Id 0 is shared with the start and progress notifications, so this one replaces the
            // progress bar instead of adding a second entry.
            notificationManager.notify(0, notification);

            if (isUpdateInvalid(activity, appUpdateInfoEntity)) {
                return;
            }
            //应用内：进度弹窗显示时直接安装
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                installDownloadedApk(appUpdateInfoEntity);
            } else {
                ToastUtils.showToastThrottled(activity.getBaseApplication(), "软件更新下载完成，请点击通知栏安装");
            }
        }
    }

    /**
     * Static nested class: it holds the manager strongly and the activity weakly. Each event reads
     * the activity at the moment it fires, so the manager methods can receive null.
     */
    static class ApkDownloadCallback extends DownloadClient.DownloadCallback {
        final AppUpdateManager manager;
        final WeakReference<CoreActivity>activityRef;
        final AppUpdateInfoEntity appUpdateInfoEntity;
        final boolean manual;
        final boolean appWifiAutoDownload;

        ApkDownloadCallback(AppUpdateManager manager, String downloadPath, WeakReference<CoreActivity> activityRef, AppUpdateInfoEntity appUpdateInfoEntity, boolean manual, boolean appWifiAutoDownload) {
            super(downloadPath);
            this.manager = manager;
            this.activityRef = activityRef;
            this.appUpdateInfoEntity = appUpdateInfoEntity;
            this.manual = manual;
            this.appWifiAutoDownload = appWifiAutoDownload;
        }

        @Override
        public void onFailure(int statusCode, String errorResponse, Throwable e) {
            manager.onDownloadFail(this.activityRef.get(), this.appUpdateInfoEntity, manual, appWifiAutoDownload);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Sets up the notification and dialog for the strategy before any progress arrives;
            // updateNotificationProgress and onDownloadComplete rely on the builder created here.
            manager.handleStrategy(activityRef.get(), appUpdateInfoEntity, manual, appWifiAutoDownload);
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes) {
            super.onProgress(currentBytes, totalBytes);
            // For example, 5,242,880 of 20,971,520 bytes gives 25. A totalBytes of 0 divides a
            // double by zero, and the cast turns Infinity into Integer.MAX_VALUE, or NaN (0 of 0)
            // into 0.
            int percent = (int) (100.0 * currentBytes / totalBytes);
            manager.updateProgress(activityRef.get(), appUpdateInfoEntity, manual, appWifiAutoDownload, percent);
        }

        @Override
        public void onSuccess(int statusCode, Headers headers, File response) {
            // The hash is checked here, before the thread hop, and only a match sets the flag; a
            // mismatch shows the re-download toast because true is passed. onDownloadComplete
            // reads the flag to choose between install and cleanup.
            if (verifyApkFile(appUpdateInfoEntity, true)) {
                appUpdateInfoEntity.getData().setLocalApkExist(true);
            }
            //后面的安装逻辑回到主线程执行
            manager.mainHandler.post(new ApkDownloadCallback.DownloadFinishTask(this));
        }

        /**
         * Runnable that unpacks the callback's fields on the main thread and calls
         * onDownloadComplete; the activity is read from the weak reference when it runs.
         */
        static class DownloadFinishTask implements Runnable {
            final ApkDownloadCallback callback;

            DownloadFinishTask(ApkDownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
               ApkDownloadCallback dc = callback;
               AppUpdateManager manager = dc.manager;
               CoreActivity activity = dc.activityRef.get();
               AppUpdateInfoEntity appUpdateInfoEntity = dc.appUpdateInfoEntity;
               boolean manual = dc.manual;
               boolean appWifiAutoDownload = dc.appWifiAutoDownload;
               manager.onDownloadComplete(activity, appUpdateInfoEntity, manual, appWifiAutoDownload);
            }
        }
    }

    //构建安装启动Intent
    private static Intent buildInstallIntent(File apkFile) {
        // On API 24 and later, the installer gets a content URI from FileProvider with authority
        // packageName + ".fileProvider" and temporary read permission. Older versions get a file
        // URI. Any exception yields null and is reported.
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(BaseApplication.getJDApplication(),
                        BaseApplication.getJDApplication().getPackageName() + ".fileProvider", apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                Uri fromFile = Uri.fromFile(apkFile);
                intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new AppUpdateException(e));
            intent = null;
        }
        return intent;
    }

    //安装
    private static boolean startInstall(File apkFile) {
        // true means the installer activity was started, not that installation succeeded. The
        // cached entry keyed "AppUpdateInfo" + suffix is removed only after a successful start.
        try {
            Intent intent = buildInstallIntent(apkFile);
            if (intent != null) {
                BaseApplication.getJDApplication().startActivity(intent);
                CacheUtils.remove("AppUpdateInfo" + AppConfig.CACHE_KEY_SUFFIX);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new AppUpdateException(e));
        }
        return false;
    }

    /**
     * Uses 1024-based thresholds. For example, 1,572,864 becomes "1.5MB", 157,286,400 (150 MiB)
     * becomes "150M" because values over 100 drop the decimal and use the short unit, and 512
     * becomes "512B".
     */
    public static String formatSize(long size) {
        if (size >= 1073741824L) {
            float f = (float) size / 1073741824L;
            return String.format(Locale.ENGLISH, "%.1fGB", f);
        } else if (size >= 1048576L) {
            float f = (float) size / 1048576L;
            return String.format(f > 100 ? "%.0fM" : "%.1fMB", f);
        } else if (size >= 1024L) {
            float f = (float) size / 1024L;
            return String.format(f > 100 ? "%.0fK" : "%.1fKB", f);
        } else {
            return String.format(Locale.ENGLISH, "%dB", size);
        }
    }

    /**
     * Removes notification 0 and any pending delayed start. A transfer already running is left
     * alone; only the cancel listener set in getProgressDialog calls cancelByUrl.
     */
    public void cancelDownload() {
        cancelNotification();
        if (delayedDownloadTask != null) {
            mainHandler.removeCallbacks(delayedDownloadTask);
        }
    }

    /**
     * 创建通知渠道并显示开始下载通知
     */
    private void showStartNotification() {
        // A new builder is made on every call, so each download's progress and completion
        // notifications build on fresh settings. The channel is silenced here because the
        // builder's setSound is ignored on channel-based versions.
        Application app = BaseApplication.getJDApplication();
        NotificationChannel channel = null;
        // 8.0 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("app_update_id", channelName, NotificationManager.IMPORTANCE_HIGH);
            //该通道上的消息不允许振动
            channel.enableVibration(false);
            //该通道上的消息不允许闪烁灯光
            channel.enableLights(false);
            // 禁止声音
            channel.setSound(null, null);
            try {
                NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        // onDownloadComplete dereferences this builder without a null check for strategy 1, so it
        // must be set first; handleStrategy does that when the download starts.
        notificationBuilder = new NotificationCompat.Builder(app, "app_update_id");
        notificationBuilder.setContentTitle("开始下载")
                //表示该通知图标
                .setSmallIcon(R.mipmap.ic_launcher)
                //设为不可取消
                .setOngoing(true)
                //设置静音
                .setSound(null)
                //点击后自动取消通知
                .setAutoCancel(true)
                //设置消息时间
                .setWhen(System.currentTimeMillis());
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * 通知栏显示下载进度，通知栏最多一条通知
     */
    private void updateNotificationProgress(int progress) {
        //有进度变更达到指定间隔再更新，避免更新太频繁导致占用大量cpu
        if (this.progress != progress && SystemClock.elapsedRealtime() - lastNotifyTime > 1000) {
            // Example: 10% is posted at t=0. 11% at 0.5 s is skipped and not recorded, and 12% at
            // 1.2 s is posted. Because the field starts at 0, a first call reporting 0% is
            // skipped.
            lastNotifyTime = SystemClock.elapsedRealtime();
            if (notificationBuilder != null) {
                notificationBuilder
                        .setContentTitle("正在下载：示例阅读")
                        .setContentText(progress + "%")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        //设为不可取消
                        .setOngoing(true)
                        //设置静音,传null表示没有声音
                        .setSound(null)
                        //第一次提示后不再提示声音
                        .setOnlyAlertOnce(true)
                        //设置消息时间
                        .setWhen(System.currentTimeMillis())
                        //设置目前该通知的进度
                        .setProgress(100, progress, false)
                        .setWhen(System.currentTimeMillis());
                Notification notification = notificationBuilder.build();
                notificationManager.notify(0, notification);
            }
            this.progress = progress;
        }
    }

    /**
     * Id 0 covers whichever of the start, progress or finished notifications is showing;
     * exceptions from the manager are swallowed.
     */
    private void cancelNotification() {
        try {
            notificationManager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下载状态
    private static volatile int downloadState;

    /**
     * The field is static and volatile, so every instance and thread reads the latest value;
     * isForceUpdate treats 2, the same value as the forced strategy, as forced.
     */
    public static void setDownloadState(int downloadState) {
        AppUpdateManager.downloadState = downloadState;
    }

    public static boolean isForceUpdate() {
        return downloadState == 2;
    }

    /**
     * Strategy 2 shows the progress dialog with its operator controls hidden. Strategy 1 always
     * posts the start notification and shows the dialog, with controls, only for manual checks.
     * Any other value does nothing.
     */
    final void handleStrategy(@Nullable CoreActivity activity, AppUpdateInfoEntity appUpdateInfoEntity, boolean manual, boolean appWifiAutoDownload) {
        int strategy = appUpdateInfoEntity.getData().getStrategy();
        if (2 == strategy) {//强制更新
            if (!isUpdateInvalid(activity, appUpdateInfoEntity)) {
                AppUpdateLoadingDialog progressDialog = getProgressDialog(activity);
                progressDialog.setOperatorVisible(false);
                progressDialog.show();
            }
        } else if (1 == strategy) {//非强制更新
            showStartNotification();
            if (!isUpdateInvalid(activity, appUpdateInfoEntity)) {
                //手动触发时显示进度Dialog
                if (manual) {
                    AppUpdateLoadingDialog progressDialog = getProgressDialog(activity);
                    progressDialog.setOperatorVisible(true);
                    progressDialog.show();
                }
            }
        }
    }

    //下载失败提示
    final void onDownloadFail(@Nullable CoreActivity activity, AppUpdateInfoEntity appUpdateInfoEntity, boolean manual, boolean appWifiAutoDownload) {
        // The notification is removed and the toast shown even without a live activity; the dialog
        // steps after the guard need one.
        cancelNotification();
        ToastUtils.showToastWithInterval(BaseApplication.getJDApplication(), "更新文件下载失败", 1);
        if (isUpdateInvalid(activity, appUpdateInfoEntity)) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 强制更新失败提示
        int strategy = appUpdateInfoEntity.getData().getStrategy();
        if (2 == strategy) {//强制更新
            // The fail dialog is created once with the first activity and reused; the isShowing
            // check prevents showing it twice.
            if (tipDialog == null) {
                tipDialog = new AppUpdateFailDialog(activity, this, appUpdateInfoEntity, manual);
            }
            if (!tipDialog.isShowing()) {
                tipDialog.show();
            }
        }
    }
}
