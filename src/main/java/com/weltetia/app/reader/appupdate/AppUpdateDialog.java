/*
 * Shows an app update prompt built from an AppUpdateInfoEntity and routes its two buttons to the
 * AppUpdateManager. show returns early for an invalid update, inflates the layout if the
 * constructor skipped it, fills in the texts through updateViews and then displays the dialog. A
 * strategy of 2 makes the update compulsory: the dialog cannot be cancelled, and the left button
 * closes the app through a CloseActivityEvent. Otherwise the left button postpones the update, and
 * the right button installs an APK already on disk or starts a download.
 */
package com.weltetia.app.reader.appupdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.data.entity.appupdate.AppUpdateInfoEntity;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.CloseActivityEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import ui.promote.PromoteDialogHelper;

public class AppUpdateDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView apkSizeText;
    private TextView titleText;
    private TextView detailText;
    private TextView leftButton;
    private TextView rightButton;
    private ScrollView scrollView;

    private CoreActivity activity;
    private AppUpdateInfoEntity updateInfo;
    private AppUpdateManager updateCallback;
    /**
     * When false, declining the update records today's date and opens the promote dialog; when
     * true, declining only dismisses.
     */
    private boolean ignorable;

    public AppUpdateDialog(@NonNull CoreActivity activity, AppUpdateManager callback, AppUpdateInfoEntity updateInfo, boolean ignorable) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.ignorable = ignorable;
        this.updateCallback = callback;
        setOnDismissListener(this);

        // For an invalid update the layout is not inflated here and the view fields stay null until
        // show() inflates it; show() and onClick() test the same condition before touching them.
        if (AppUpdateManager.isUpdateInvalid(this.activity, this.updateInfo)) {
            return;
        }
        inflateViews();
    }

    private void inflateViews() {
        setContentView(R.layout.main_app_update_dialog);
        apkSizeText = findViewById(R.id.mApkSizeText);
        titleText = findViewById(R.id.mUpdateTitle);
        detailText = findViewById(R.id.mUpdateDetail);
        leftButton = findViewById(R.id.mLeftBtn);
        rightButton = findViewById(R.id.mRightBtn);
        scrollView = findViewById(R.id.mScrollView);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        // This is the same validity check as in the constructor and show(), so a click after the
        // update has become invalid does nothing, not even dismiss.
        if (AppUpdateManager.isUpdateInvalid(activity, updateInfo)) {
            return;
        }

        if (R.id.mLeftBtn == v.getId()) {
            if (2 == updateInfo.getData().getStrategy()) {
                // The close event is posted 100 ms later through the scroll view; by then the
                // dismiss() at the end of onClick has already closed the dialog.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        EventBus.getDefault().post(new CloseActivityEvent());
                    }
                }, 100);
            } else {
                if (!ignorable) {
                    String timeNow = DateUtils.getTodayDate();
                    // The date is stored only when non-empty, so an empty result from DateUtils
                    // leaves any earlier stored date in place.
                    if (!TextUtils.isEmpty(timeNow)) {
                        SpUtils.putString(activity, SpKey.APP_UPDATE_COLSE_TIME, timeNow);
                    }
                    PromoteDialogHelper.showPromoteDialog(activity);
                }
            }
        } else if (R.id.mRightBtn == v.getId()) {
            // With the APK already on disk, installation starts at once; under strategy 2 the
            // current activity is also closed 100 ms later via the main looper.
            if (updateInfo.getData().isLocalApkExist()) {
                updateCallback.installDownloadedApk(updateInfo);
                if (2 == updateInfo.getData().getStrategy()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new CloseActivityEvent());
                        }
                    }, 100);
                }
            } else {
                // With no APK on disk, the download starts with the Wi-Fi auto-download
                // preference, which defaults to true when it was never saved.
                boolean appWifiAutoDownload = SpUtils.getBoolean(activity, SpKey.APP_WIFI_AUTO_DOWNLOAD_APK, true);
                updateCallback.startDownload(activity, updateInfo, true, appWifiAutoDownload);
            }
        }
        // Every valid click ends by dismissing the dialog, including the compulsory-update paths.
        dismiss();
    }

    @Override
    public void show() {
        if (AppUpdateManager.isUpdateInvalid(activity, updateInfo)) {
            return;
        }

        // scrollView stays null exactly when the constructor skipped inflateViews, so it acts as
        // the inflated flag.
        if (scrollView == null) {
            inflateViews();
        }
        updateViews();
        super.show();
    }

    private void updateViews() {
        // Strategy 2 also turns off cancelling, so the back key and outside touches cannot skip a
        // compulsory update.
        if (2 == updateInfo.getData().getStrategy()) {
            setCancelable(false);
            leftButton.setText(activity.getString(R.string.main_colse_app));
            rightButton.setText(activity.getString(R.string.main_immediate_update));
        } else {
            leftButton.setText(activity.getString(R.string.main_next));
            if (updateInfo.getData().isLocalApkExist()) {
                rightButton.setText(activity.getString(R.string.main_immediate_install));
            } else {
                rightButton.setText(activity.getString(R.string.main_immediate_update));
            }
        }

        titleText.getPaint().setFakeBoldText(true);
        // A positive gray version number selects the beta title; both titles are formatted with
        // the same version number.
        if (updateInfo.getData().getGrayVersionNo() > 0) {
            titleText.setText(String.format(activity.getString(R.string.main_app_update_title_beta), updateInfo.getData().getVersionNo()));
        } else {
            titleText.setText(String.format(activity.getString(R.string.main_app_update_title), updateInfo.getData().getVersionNo()));
        }
        if (updateInfo.getData().isLocalApkExist()) {
            apkSizeText.setText(activity.getString(R.string.main_wifi_download_finish));
        } else {
            if (NetWorkUtils.isMobileNetwork(activity)) {
                // The size is multiplied by 1024 before formatting, so 2048 is passed as
                // 2,097,152. On mobile data the text is built from two coloured font segments, the
                // second one noting the mobile network.
                Spanned sizeText = Html.fromHtml("<font color=\"#ab7c44\">" + activity.getString(R.string.main_apk_size) + AppUpdateManager.formatSize(updateInfo.getData().getSize() * 1024) + "</font><font color=\"#ef3c3c\">(当前为移动网络)</font>");
                apkSizeText.setText(sizeText);
            } else {
                apkSizeText.setText(activity.getString(R.string.main_apk_size) + AppUpdateManager.formatSize(updateInfo.getData().getSize() * 1024));
            }
        }
        detailText.setText(updateInfo.getData().getInfo());
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // The height is only known after layout, so the cap runs in a pre-draw listener that
        // removes itself once the height is positive. For example, if 200 dp is 600 px and the
        // content is 900 px tall, the view is set to 600 px and scrolls; returning true lets each
        // draw go ahead.
        scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (scrollView.getHeight() > 0) {
                    scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int height = scrollView.getHeight();
                    int maxHeight = ScreenUtils.dpToPx(activity, 200.0F);
                    if (height > maxHeight) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
                        scrollView.setLayoutParams(params);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Only replaces the data; the views are refreshed on the next show().
     */
    public void setUpdateInfo(AppUpdateInfoEntity updateInfo) {
        this.updateInfo = updateInfo;
    }
}
