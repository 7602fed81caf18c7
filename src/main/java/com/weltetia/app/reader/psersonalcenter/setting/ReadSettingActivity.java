/*
 * Shows reading preferences as switches backed by SpUtils keys, and every switch except ink mode
 * saves its value as soon as it is toggled. onCreate finds the views and hides the entries that do
 * not apply to team users or to devices without ink mode support. It then restores every switch
 * from storage and only afterwards attaches the listeners, so restoring values neither writes them
 * back nor opens dialogs. Turning ink mode on goes through a confirmation dialog that is built on
 * first use and stores true only when confirmed. The auto-buy entry opens BuySettingActivity for
 * users with a valid token and the login page otherwise.
 */
package com.weltetia.app.reader.psersonalcenter.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.res.base.ImmersiveDialog;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.router.event.bookshelf.ShowReadProgressChangedEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceModelUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 阅读设置
 */
public class ReadSettingActivity extends BaseActivity implements CommonTopBarView.TopBarViewListener{

    private CommonTopBarView topBarView;
    private RelativeLayout autoBuyLayout;

    private CheckBox syncBookShelfSwitch;
    private CheckBox syncReadProgressSwitch;
    private CheckBox settingReadProgressSwitch;
    private RelativeLayout playAudioNetLayout;
    private RelativeLayout downloadAudioNetLayout;
    private RelativeLayout autoUploadLayout;
    private CheckBox wifiUploadSwitch;
    private RelativeLayout pluginManageLayout;
    private CheckBox inkModeSwitch;
    /**
     * Created lazily by createInkModeDialog and reused for every later attempt to turn ink mode
     * on.
     */
    private InkModeDialog inkModeDialog;
    private CheckBox playAudioNetSwitch;
    private CheckBox downloadAudioNetSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_setting_layout);

        topBarView = findViewById(R.id.mTopBarView);
        autoBuyLayout = findViewById(R.id.mAutoBuyLayout);
        RelativeLayout syncBookShelfLayout = findViewById(R.id.mSyncBookShelfLayout);
        RelativeLayout syncReadProgressLayout = findViewById(R.id.mSyncReadProgressLayout);
        syncBookShelfSwitch = findViewById(R.id.mSyncBookShelfSwitchBtn);
        syncReadProgressSwitch = findViewById(R.id.mSyncReadProgressSwitchBtn);
        settingReadProgressSwitch = findViewById(R.id.mSettingReadProgressSwitchBtn);
        View layoutReadWallpaper = findViewById(R.id.mSettingInkModeLayout);
        inkModeSwitch = findViewById(R.id.mSettingInkModeSwitchBtn);
        pluginManageLayout = findViewById(R.id.mPluginManageLayout);
        autoUploadLayout = findViewById(R.id.auto_upload_Layout);
        wifiUploadSwitch = findViewById(R.id.mWifiUploadSwitchBtn);

        downloadAudioNetLayout = findViewById(R.id.mDownloadAudioNetLayout);
        downloadAudioNetSwitch = findViewById(R.id.mDownloadAudioNetSwitchBtn);
        playAudioNetLayout = findViewById(R.id.mPlayAudioNetLayout);
        playAudioNetSwitch = findViewById(R.id.mPlayAudioNetSwitchBtn);

        // Team users see neither the upload entry nor the two mobile-network audio entries; the
        // auto-buy entry is handled the same way further down.
        if (UserManager.getInstance().isTeamUser()) {
            autoUploadLayout.setVisibility(View.GONE);
            downloadAudioNetLayout.setVisibility(View.GONE);
            playAudioNetLayout.setVisibility(View.GONE);
        } else {
            autoUploadLayout.setVisibility(View.VISIBLE);
            downloadAudioNetLayout.setVisibility(View.VISIBLE);
            playAudioNetLayout.setVisibility(View.VISIBLE);
        }
        // Defaults to true, so upload of imported books over Wi-Fi stays on until the user turns
        // it off.
        wifiUploadSwitch.setChecked(SpUtils.getBoolean(this, SpKey.APP_WIFI_AUTO_UPLOAD_IMPORTBOOK,
                true));

        topBarView.setTitle("阅读设置");
        topBarView.setTopBarViewListener(this);
        topBarView.setHeadLineVisibility(View.GONE);

        if(DeviceModelUtil.isInkModeUnsupported()){
            layoutReadWallpaper.setVisibility(View.GONE);
        }

        // By default the sync and read-progress switches start on, while ink mode and both
        // mobile-network audio switches start off. These calls come before any listener is set, so
        // they do not trigger the saving or dialog logic.
        syncBookShelfSwitch.setChecked(SpUtils.getBoolean(this, SpKey.SYNC_BOOKSHELF, true));
        syncReadProgressSwitch.setChecked(SpUtils.getBoolean(this, SpKey.SYNC_READ_PROGRESS, true));
        settingReadProgressSwitch.setChecked(SpUtils.getBoolean(this, SpKey.SHOW_READ_PROGRESS_IN_BOOKSHELF, true));
        inkModeSwitch.setChecked(SpUtils.getBoolean(this, SpKey.READER_SETTING_INK_MODE, false));
        playAudioNetSwitch.setChecked(SpUtils.getBoolean(this, SpKey.NET_MOBILE_PLAY_AUDIO, false));
        downloadAudioNetSwitch.setChecked(SpUtils.getBoolean(this, SpKey.NET_MOBILE_DOWNLOAD_AUDIO, false));

        inkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on stores nothing yet; the stored value becomes true only
                // when the dialog's confirm button is pressed. Turning it off stores false at
                // once, and that also happens when the dialog is cancelled, because cancelling
                // resets the switch.
                if (isChecked) {
                    // the confirmation dialog is created on first use
                    if (inkModeDialog == null) {
                        createInkModeDialog();
                    }
                    inkModeDialog.show();
                } else {
                    SpUtils.putBoolean(application, SpKey.READER_SETTING_INK_MODE, false);
                }
            }
        });

        settingReadProgressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean(application, SpKey.SHOW_READ_PROGRESS_IN_BOOKSHELF, isChecked);

                // Posted on the default EventBus after the value is saved, so subscribers that
                // read the preference see the new value.
                EventBus.getDefault().post(new ShowReadProgressChangedEvent());
            }
        });

        syncBookShelfSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean(ReadSettingActivity.this, SpKey.SYNC_BOOKSHELF, isChecked);
            }
        });

        syncReadProgressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean(ReadSettingActivity.this, SpKey.SYNC_READ_PROGRESS, isChecked);
            }
        });

        playAudioNetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean(ReadSettingActivity.this, SpKey.NET_MOBILE_PLAY_AUDIO, isChecked);
                // Turning off playback over mobile data while a mobile network is active also
                // broadcasts the book_play_stop action; otherwise only the preference changes.
                if (!isChecked && NetWorkUtils.isMobileNetwork(getBaseApplication())) {
                    ReadSettingActivity.this.sendBroadcast(new Intent("book_play_stop"));
                }
            }
        });

        downloadAudioNetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean(ReadSettingActivity.this, SpKey.NET_MOBILE_DOWNLOAD_AUDIO, isChecked);
            }
        });

        pluginManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(ReadSettingActivity.this, ActivityTag.JD_PLUGIN_ACTIVITY);
            }
        });

        wifiUploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean(ReadSettingActivity.this, SpKey.APP_WIFI_AUTO_UPLOAD_IMPORTBOOK,
                        isChecked);
            }
        });

        // Team users get no auto-buy entry and no click listener for it.
        if(UserManager.getInstance().isTeamUser()){
            autoBuyLayout.setVisibility(View.GONE);
        }else{
            autoBuyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a valid token the login page opens instead of the purchase settings.
                    if (UserManager.getInstance().hasValidToken()) {
                        Intent buySettingIntent = new Intent(ReadSettingActivity.this, BuySettingActivity.class);
                        startActivity(buySettingIntent);
                    } else {
                        ActivityLauncher.startActivity(ReadSettingActivity.this, ActivityTag.JD_LOGIN_ACTIVITY);
                    }
                }
            });
        }
    }

    // Builds the ink mode confirmation dialog
    private void createInkModeDialog() {
        inkModeDialog = new InkModeDialog(ReadSettingActivity.this);
        inkModeDialog.setCancelable(true);
        // Cancelling the dialog, for example with the back button, resets the switch, which stores
        // false through the switch listener.
        inkModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                inkModeSwitch.setChecked(false);
            }
        });
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inkModeDialog.dismiss();
                // The switch is already checked here, so setChecked(true) changes nothing and
                // fires no listener; that is why the preference is written directly on the next
                // line.
                inkModeSwitch.setChecked(true);
                SpUtils.putBoolean(application, SpKey.READER_SETTING_INK_MODE, true);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inkModeDialog.dismiss();
                // Unchecking fires the switch listener, which stores false.
                inkModeSwitch.setChecked(false);
            }
        };
        // Must be set before the dialog is first shown, because the dialog's onCreate binds these
        // listeners to its buttons when it runs.
        inkModeDialog.setListeners(confirmListener, cancelListener);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * A full-width confirmation dialog anchored to the bottom of the screen, with cancel and
     * confirm buttons whose handlers come from the activity.
     */
    private class InkModeDialog extends ImmersiveDialog {
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        InkModeDialog(@NonNull Context context) {
            super(context, R.style.common_dialog_style);
        }

        void setListeners(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
            this.confirmListener = confirmListener;
            this.cancelListener = cancelListener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawable(null);
                window.setWindowAnimations(com.weltetia.app.reader.res.R.style.dialogAnim);
            }
            setContentView(R.layout.layout_dialog_ink_mode_switch);
            View cancel = findViewById(R.id.cancel);
            View confirm = findViewById(R.id.confirm);

            // The buttons get the listeners stored by setListeners; if a listener has not been set
            // yet, that button is left without a handler.
            cancel.setOnClickListener(cancelListener);
            confirm.setOnClickListener(confirmListener);
        }
    }
}
