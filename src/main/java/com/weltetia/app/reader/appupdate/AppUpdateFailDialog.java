/*
 * Modal dialog that lets the user either exit the app or restart the update download through the
 * AppUpdateManager. It cannot be cancelled, so one of its two buttons must be pressed. The layout
 * is set up only while the activity is alive, and show() does nothing when the update is invalid.
 */
package com.weltetia.app.reader.appupdate;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.data.entity.appupdate.AppUpdateInfoEntity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

public class AppUpdateFailDialog extends Dialog implements View.OnClickListener {

    private CoreActivity activity;
    private AppUpdateInfoEntity updateInfo;
    private AppUpdateManager updateCallback;
    private TextView leftButton;
    private TextView rightButton;

    public AppUpdateFailDialog(@NonNull CoreActivity activity, AppUpdateManager callback, AppUpdateInfoEntity updateInfo, boolean isReDownload) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.updateCallback = callback;
        setCancelable(false);

        // With a destroyed activity the buttons stay null and no click listeners are attached.
        if (activity.isActivityDestroyed()) {
            return;
        }
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.main_app_update_fail_dialog);
        leftButton = findViewById(R.id.mLeftBtn);
        rightButton = findViewById(R.id.mRightBtn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        if (AppUpdateManager.isUpdateInvalid(activity, updateInfo)) {
            return;
        }

        super.show();
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the dialog is gone before exitApp or the new download starts,
        // whichever button was pressed.
        dismiss();
        if (R.id.mLeftBtn == view.getId()) {
            BaseApplication.exitApp();
        } else if (R.id.mRightBtn == view.getId()) {
            // A retry reuses the stored Wi-Fi auto-download preference, which is true when unset.
            boolean appWifiAutoDownload = SpUtils.getBoolean(activity, SpKey.APP_WIFI_AUTO_DOWNLOAD_APK, true);
            updateCallback.startDownload(activity, updateInfo, true, appWifiAutoDownload);
        }
    }
}
