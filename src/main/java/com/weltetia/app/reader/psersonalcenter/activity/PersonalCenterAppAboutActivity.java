/*
 * Shows the About screen with the app version, a check-for-updates row with a new-version dot, a
 * Wi-Fi auto-download switch kept in shared preferences, a hotline dial row, a privacy policy web
 * page and a guide page opened by a long press. onCreate binds the views, wires each row's
 * listener and then calls checkUpdate, which silently asks the server for version info to decide
 * on the dot. Tapping the update row goes through a lazily created AppUpdateManager instead. Both
 * update paths check network connectivity first and send nothing while offline.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.appupdate.AppUpdateManager;
import com.weltetia.app.reader.data.entity.appupdate.AppUpdateInfoEntity;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.res.base.BaseTopBarActivity;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.appupdate.CheckAppVersionUpdateEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.DeviceInfo;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

public class PersonalCenterAppAboutActivity extends BaseTopBarActivity {
    private TextView versionText; // 版本名称
    private RelativeLayout checkUpdateLayout;
    private CheckBox wifiDownloadSwitch; //是否在Wifi环境下自动下载
    /**
     * Created by getAppUpdater on the first tap and reused for later taps on the update row.
     */
    private AppUpdateManager appUpdater;
    private ImageView newVersionIcon;

    /**
     * Dispatches a CheckAppVersionUpdateEvent only when the device is connected. Failures are
     * ignored, and a success can only turn the dot on, never hide it.
     */
    private void checkUpdate() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            DataRequest event = new CheckAppVersionUpdateEvent(true);
            event.setCallBack(new CheckAppVersionUpdateEvent.CheckAppVersionUpdateObserver(this) {
                @Override
                public void onSuccess(AppUpdateInfoEntity appUpdateInfoEntity) {
                    // When isLaster() is true the new-version dot becomes visible; otherwise it
                    // keeps the visibility set by the layout.
                    if (appUpdateInfoEntity.getData().isLaster()) {
                        newVersionIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail(int errorId, String errorMessage) {
                }
            });
            RequestDispatcher.dispatch(event);
        }
    }


    /**
     * Builds the manager on the first call and returns the same instance afterwards.
     */
    public AppUpdateManager getAppUpdater() {
        if (appUpdater == null) {
            appUpdater = new AppUpdateManager();
        }
        return appUpdater;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_app_about_layout);
        topBar.setTitle("关于");
        // The official-account row is made visible only in the college edition; otherwise it keeps
        // its layout visibility.
        if (SoftwareEdition.isCollege()){
            findViewById(R.id.wechatOfficialAccountsLineLayout).setVisibility(View.VISIBLE);
        }
        RelativeLayout wifiDownloadLayout = (RelativeLayout) findViewById(R.id.mWifiDownloadLayout);  //Wifi下自动下载布局
        newVersionIcon = (ImageView) findViewById(R.id.mNewVersionIcon); //是否有新版本小红点
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.mCheckUpdateLayout);  //检查更新布局
        wifiDownloadSwitch = (CheckBox) findViewById(R.id.mWifiDownloadSwitchBtn); //Wifi下自动下载按钮
        versionText = (TextView) findViewById(R.id.person_app_about_version); //版本名称
        versionText.setText("V" + DeviceInfo.getVersionName());
        // The switch is checked by default when the preference has never been written. Its state
        // is set before the listener is attached below, so this initial load does not write the
        // preference back.
        wifiDownloadSwitch.setChecked(SpUtils.getBoolean(this, SpKey.APP_WIFI_AUTO_DOWNLOAD_APK, true));
        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //检查更新
                if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                    getAppUpdater().checkUpdate(PersonalCenterAppAboutActivity.this, true);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), PersonalCenterAppAboutActivity.this.getString(R.string.network_connect_error));
                }
            }
        });
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the version text reuses the update row's click handler, so both go
                // through the same network check.
                checkUpdateLayout.callOnClick();
            }
        });
        wifiDownloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                SpUtils.putBoolean(PersonalCenterAppAboutActivity.this, SpKey.APP_WIFI_AUTO_DOWNLOAD_APK, isCheck);
            }
        });

        findViewById(R.id.consumerHotLineLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone("4001234567");
            }
        });

        findViewById(R.id.privacyPolicyLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://reader-api.example/h5/protocol_privacy");
                bundle.putInt("url_from", 2);
                ActivityLauncher.startActivity(PersonalCenterAppAboutActivity.this, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
            }
        });


        // Returning true consumes the long press, so no click is delivered after it.
        findViewById(R.id.person_app_about_img).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActivityLauncher.startActivity(PersonalCenterAppAboutActivity.this, ActivityTag.JD_GUIDE_ACTIVITY);
                return true;
            }
        });
        // The silent check runs last, after newVersionIcon has been bound, because its success
        // callback uses that view.
        checkUpdate();
    }


    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }


    /**
     * Any exception from starting the dial intent, for example when no app handles ACTION_DIAL,
     * shows a throttled toast instead of crashing. setFlags replaces any flags already on the
     * intent with FLAG_ACTIVITY_NEW_TASK.
     */
    public void dialPhone(String phoneNum) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(com.weltetia.app.reader.webview.R.string.no_support_phone));
        }
    }


}
