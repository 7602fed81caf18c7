/*
 * Phone-and-code login screen for campus users. It prefills the last signed-in phone from shared
 * preferences, and edits to the phone and code fields are sent as messages through a weakly
 * referenced handler that toggles the clear icon and the login button. Requesting a code checks
 * the phone, dispatches a SendCodeRequest and starts a 60-second countdown on the code button.
 * Logging in checks both fields, dispatches a LoginCampusRequest, stores pin and team id, and then
 * finishes through LoginProxy before opening the main screen. While no user pin is set, back needs
 * a second press within two seconds to exit.
 */
package com.jd.app.reader.login.campus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jd.app.reader.login.LoginProxy;
import com.jd.app.reader.login.event.LoginCampusRequest;
import com.jd.app.reader.login.event.SendCodeRequest;
import com.jd.app.reader.login.callback.LoginListener;
import com.jd.app.reader.login.view.ProgressHud;
import com.weltetia.app.reader.data.entity.login.LoginInfoResultEntity;
import com.weltetia.app.reader.data.entity.login.SendVerifyCodeResultEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.CloseActivityEvent;
import com.weltetia.app.reader.tools.event.PersonalRefreshEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.pinyin.PinyinUtil;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.CountDownBuilder;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ValidationUtil;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情: 校园登录
 */
public class LoginCampusActivity extends BaseActivity implements View.OnClickListener, CampusListener {

    /**
     * Message codes handled by MessageHandler, and their values only need to be distinct from each
     * other.
     */
    private static final int MSG_LOGIN_SUCCESS = 3;
    private static final int MSG_INIT_SDK = 285;
    private static final int MSG_PHONE_TEXT_CHANGED = 782;
    private static final int MSG_ENABLE_LOGIN = 994;

    private EditText phoneEdit;
    private ImageView phoneClearIcon;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView loginButton;
    private TextView privacyButton;
    private ImageView closeButton;
    private TextView registerButton;
    /**
     * Each instance has its own handler. initData creates it in onCreate.
     */
    private Handler messageHandler;
    /**
     * Static, so one flag is shared by every instance of this activity. The first back press
     * without a pin sets it, and it is cleared either 2000 ms later or by the second press.
     */
    private static boolean exitPending;
    /**
     * phone and verifyCode hold the latest text read from the fields, and several methods
     * overwrite them before using them.
     */
    private String phone;
    private String verifyCode;
    private CountDownBuilder countDownTimer;
    private ProgressHud loadingDialog;

    /**
     * Runs on MSG_PHONE_TEXT_CHANGED and overwrites the phone field with the trimmed text. An
     * empty phone hides the icon and returns early.
     */
    private void updatePhoneClearIcon() {
        try {
            // Because the stored text is trimmed, a field holding only spaces counts as empty and
            // hides the icon.
            phone = phoneEdit.getText().toString().trim();
            if (StringUtil.isEmpty(phone)) {
                phoneClearIcon.setVisibility(View.GONE);
                return;
            }
            // Visibility is only changed when it differs from the state wanted for the current
            // text.
            if (phone.length() == 0 && phoneClearIcon.getVisibility() != View.GONE) {
                phoneClearIcon.setVisibility(View.GONE);
            } else if (phone.length() > 0 && phoneClearIcon.getVisibility() != View.VISIBLE) {
                phoneClearIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on MSG_ENABLE_LOGIN after every edit of either field. When the phone changes, this runs
     * after updatePhoneClearIcon and leaves phone holding the untrimmed text. The button is
     * enabled only when both fields are non-empty and pass ValidationUtil's phone and code checks.
     */
    private void updateLoginButtonState() {
        phone = phoneEdit.getText().toString();
        verifyCode = codeEdit.getText().toString();
        if (StringUtil.isEmpty(phone) || !ValidationUtil.isValidPhone(phone) ||
                StringUtil.isEmpty(verifyCode) || !ValidationUtil.isValidCode(verifyCode)) {
            setLoginButtonEnabled(false);
        } else {
            setLoginButtonEnabled(true);
        }
    }

    /**
     * With no pin stored, the first press arms exitPending and shows a hint, and a second press
     * within 2000 ms posts CloseActivityEvent. With a pin, the screen simply finishes.
     */
    private void handleBackPress() {
        if (StringUtil.isEmpty(UserManager.getInstance().getPin())) {
            if (!exitPending) {
                exitPending = true;
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "再按一次退出程序");
                // The reset runs through messageHandler, so onDestroy's removeCallbacksAndMessages
                // also drops it if the screen is destroyed first.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            } else {
                exitPending = false;
                EventBus.getDefault().post(new CloseActivityEvent());
            }
        } else {
            this.finish();
        }
    }

    /**
     * Checks for a null or hidden dialog first and swallows any exception thrown by dismiss.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before initViews, because prefilling the phone there fires the text watchers, which
     * send messages through messageHandler.
     */
    private void initData() {
        countDownTimer = CountDownBuilder.create();
        messageHandler = new MessageHandler(this);
        phone = SpUtils.getString(getApplicationContext(), SpKey.CURRENT_SIGN_IN_ACCOUNT, "");
        // The handler is created during onCreate on the UI thread, so posting MSG_INIT_SDK defers
        // PinyinUtil.init until onCreate has returned and the looper handles the message.
        messageHandler.sendEmptyMessage(MSG_INIT_SDK);
    }

    private void initSdk() {
        PinyinUtil.init(getApplication());
    }

    private void initViews() {
        closeButton = findViewById(R.id.closeBtn);
        registerButton = findViewById(R.id.registBtn);
        Toolbar toolbar = findViewById(R.id.toolBar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        ImageView appIconImage = findViewById(R.id.accountImg);
        phoneEdit = findViewById(R.id.loginCampusPhoneEt);
        phoneClearIcon = findViewById(R.id.loginCampusPhoneCleanIv);
        codeEdit = findViewById(R.id.loginCampusVerificationCodeEt);
        ImageView codeClearIcon = findViewById(R.id.loginCampusVerificationCodeCleanIv);
        getCodeButton = findViewById(R.id.loginCampusGetVerificationCodeTv);
        loginButton = findViewById(R.id.loginCampusLoginBtn);
        privacyButton = findViewById(R.id.loginCampusPrivacyPolicyTv);
        NestedScrollView mNScrollView = findViewById(R.id.item_detail_container);
        // The button starts unclickable, and only updateLoginButtonState, through
        // setLoginButtonEnabled, makes it clickable.
        loginButton.setClickable(false);


        closeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        phoneClearIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The handler processes both messages in this order, so the clear icon is updated
                // before the login button state is evaluated.
                messageHandler.sendEmptyMessage(MSG_PHONE_TEXT_CHANGED);
                messageHandler.sendEmptyMessage(MSG_ENABLE_LOGIN);
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Code edits only affect the login button and leave the clear icon alone.
                messageHandler.sendEmptyMessage(MSG_ENABLE_LOGIN);
            }
        });


        // Done after the watchers are attached, so the prefilled phone also updates the clear icon
        // and the login button. The cursor is placed at the end of the text.
        if (!StringUtil.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
        }


    }

    /**
     * Any dialog still showing is dismissed before a new one is created, because the field is then
     * replaced and would lose the reference.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cancel listener only dismisses the dialog and does not touch the request already
        // dispatched.
        loadingDialog = ProgressHud.createAndShow(LoginCampusActivity.this, "登录中...", true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showLoginSuccess() {
        ToastUtils.showToastThrottled(getApplication(), "登录成功");
    }

    /**
     * Static and holding a WeakReference, so queued messages do not keep the activity alive. Once
     * the activity has been collected, messages are ignored.
     */
    private static class MessageHandler extends Handler {

        WeakReference<LoginCampusActivity> activityRef;

        public MessageHandler(LoginCampusActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginCampusActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_INIT_SDK:
                        activity.initSdk();
                        break;
                    //监听手机号输入变化
                    case MSG_PHONE_TEXT_CHANGED:
                        activity.updatePhoneClearIcon();
                        break;
                    case MSG_LOGIN_SUCCESS:
                        activity.showLoginSuccess();
                        break;
                    case MSG_ENABLE_LOGIN:
                        activity.updateLoginButtonState();
                        break;
                }
            }
        }
    }


    /**
     * Setting empty text also fires the phone watcher. Hiding the icon here makes it disappear at
     * once instead of waiting for the message.
     */
    public void clearPhone() {
        phone = "";
        phoneEdit.setText(phone);
        phoneClearIcon.setVisibility(View.GONE);
    }

    public void onCloseClick() {
        handleBackPress();
    }

    /**
     * 跳转隐私政策
     */
    public void openPrivacyPolicy() {
        //控制双击事件
        if (!ClickGuard.isAllowed()) {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
            return;
        }
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.privacyProtocolUrl);
        // The privacy page opens in the app's web view activity with ApiUrls.privacyProtocolUrl
        // passed as "url".
        ActivityLauncher.startActivity(LoginCampusActivity.this, ActivityTag.JD_WEBVIEW_ACTIVITY, args);
    }

    /**
     * 验证码
     */
    public void requestVerifyCode() {
        //控制双击事件
        if (!ClickGuard.isAllowed()) {
            // A click rejected by ClickGuard is reported with a toast here, while
            // openPrivacyPolicy drops it silently.
            ToastUtils.showToastThrottled(getApplication(), "正在请求验证码，请不要频繁操作");
            return;
        }
        // Unlike the handler path, the text is not trimmed here before it is checked.
        phone = phoneEdit.getText() != null ? phoneEdit.getText().toString() : "";
        if (StringUtil.isEmpty(phone)) {
            ToastUtils.showToastThrottled(getApplication(), "手机号不能为空");
            return;
        }
        if (!ValidationUtil.isValidPhone(phone)) {
            ToastUtils.showToastThrottled(getApplication(), "手机号不正确，请重新输入");
            return;
        }
        DataRequest request = new SendCodeRequest(phone, 1);
        request.setCallBack(new SendCodeRequest.SendCodeCallback(this) {
            @Override
            public void onSuccess(SendVerifyCodeResultEntity.SendVerifyCodeEntity entity) {
                ToastUtils.showToastThrottled(getApplication(), "验证码发送成功");
                codeEdit.requestFocus();
                // The countdown starts only after a successful send, so a failed request leaves
                // the code button clickable.
                startCountDown();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Codes of 200 or less get a generic message and larger codes show the server
                // text. For example, 200 gives the generic toast and 401 shows errorMsg.
                if (errorCode <= 200) {
                    ToastUtils.showToastThrottled(getApplication(), "验证码发送失败，请稍后再试");
                } else {
                    ToastUtils.showToastThrottled(getApplication(), errorMsg);
                }
            }
        });
        RequestDispatcher.dispatch(request);
    }


    public void onLoginClick() {
        doLogin();
    }

    /**
     * Checks run in a fixed order: phone empty, phone format, code empty, code format. The first
     * failure stops with a toast, and the loading dialog appears only once all of them pass.
     */
    private void doLogin() {
        phone = phoneEdit.getText().toString();
        verifyCode = codeEdit.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            ToastUtils.showToastThrottled(getApplication(), "手机号不能为空");
            return;
        }

        if (!ValidationUtil.isValidPhone(phone)) {
            ToastUtils.showToastThrottled(getApplication(), "手机号不正确，请重新输入");
            return;
        }

        if (StringUtil.isEmpty(verifyCode)) {
            ToastUtils.showToastThrottled(getApplication(), "验证码不能为空");
            return;
        }

        if (!ValidationUtil.isValidCode(verifyCode)) {
            ToastUtils.showToastThrottled(getApplication(), "验证码格式不正确，请重新输入");
            return;
        }

        showLoadingDialog();
        DataRequest request = new LoginCampusRequest(phone, verifyCode);
        request.setCallBack(new LoginCampusRequest.LoginCallback(this) {
            @Override
            public void onSuccess(LoginInfoResultEntity.LoginInfoEntity entity) {
                // Pin and team id are stored before LoginProxy.login runs. A stored pin also makes
                // handleBackPress finish directly.
                UserManager.getInstance().setPin(entity.getGhostPin());
                UserManager.getInstance().setTeamId(entity.getTeamId());
                LoginProxy.login(new LoginListener() {
                    @Override
                    public void onError(String code, String msg) {
                        dismissLoadingDialog();
                        ToastUtils.showToastThrottled(getApplication(), "登录失败");
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoadingDialog();
                        // Saving the phone here lets initData prefill it on the next visit to this
                        // screen.
                        SpUtils.putString(getApplicationContext(), SpKey.CURRENT_SIGN_IN_ACCOUNT, phone);
                        EventBus.getDefault().post(new PersonalRefreshEvent(0));
                        // The success toast goes through the handler. The main activity then opens
                        // with tableIndex 1 and FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes.
                        messageHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                        Bundle args = new Bundle();
                        args.putInt("tableIndex", 1);
                        ActivityLauncher.startActivity(LoginCampusActivity.this, ActivityTag.JD_MAIN_ACTIVITY, args, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                    }
                }, false);
            }

            @Override
            public void onFail(int code, String msg) {
                dismissLoadingDialog();
                // Uses the same threshold as the code request: 200 or less gives the generic text,
                // and anything higher shows the server message.
                if (code <= 200) {
                    ToastUtils.showToastThrottled(getApplication(), "登录失败");
                } else {
                    ToastUtils.showToastThrottled(getApplication(), msg);
                }
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * Reuses one CountDownBuilder and replaces its listeners on each call. The code button stays
     * unclickable until onFinish restores its color, its text and its clickability.
     */
    public void startCountDown() {


        if (countDownTimer == null) {
            countDownTimer = CountDownBuilder.create();
        }
        CountDownBuilder countDownBuilder = countDownTimer;
        countDownBuilder.setMillisInFuture(60000L);
        countDownBuilder.setCountDownInterval(1000L);
        //设置OnTickListener
        countDownBuilder.setOnTickListener(new CountDownBuilder.OnTickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setTextColor(getResources().getColor(R.color.color_93918c));
                // Shows whole seconds left using integer division, so 59999 ms is displayed as
                // "59s".
                getCodeButton.setText(String.format("%ds", millisUntilFinished / 1000));
            }
        });
        //设置OnFinishListener
        countDownBuilder.setOnFinishListener(new CountDownBuilder.OnFinishListener() {
            @Override
            public void onFinish() {
                getCodeButton.setTextColor(getResources().getColor(R.color.tob_text_blue_color));
                getCodeButton.setText(R.string.login_campus_get_verification_code_str);
                getCodeButton.setClickable(true);
            }
        });
        countDownBuilder.start();
        getCodeButton.setClickable(false);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.closeBtn) {
            this.onCloseClick();

        } else if (viewId == R.id.registBtn) {
            this.openRegister();

        } else if (viewId == R.id.loginCampusPhoneCleanIv) {
            this.clearPhone();

        } else if (viewId == R.id.loginCampusGetVerificationCodeTv) {
            this.requestVerifyCode();

        } else if (viewId == R.id.loginCampusLoginBtn) {
            this.onLoginClick();

        } else if (viewId == R.id.loginCampusPrivacyPolicyTv) {
            this.openPrivacyPolicy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_campus);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clearing all callbacks and messages drops pending field updates and the exitPending
        // reset once the activity is destroyed.
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is not called and false is returned, so handleBackPress alone
        // chooses between arming the exit, posting CloseActivityEvent and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册页面
     */
    public void openRegister() {
        // Sign-up starts at school selection and is opened with a plain Intent rather than through
        // ActivityLauncher.
        Intent intent = new Intent(LoginCampusActivity.this, SignUpCampusSelectSchoolActivity.class);
        startActivity(intent);
    }

    /**
     * Clickability and background change together, so through this method the button looks
     * disabled whenever it ignores taps.
     */
    private void setLoginButtonEnabled(boolean isLoginEnable) {
        if (isLoginEnable) {
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.drawable.common_login_btn_blue);
        } else {
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(R.drawable.common_btn_nor);
        }
    }
}
