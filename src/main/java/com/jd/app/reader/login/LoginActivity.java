/*
 * Runs a login screen that offers phone-code or account-password entry, plus WX sign-in and
 * app-to-app sign-in through the wjlogin SDK helper. onCreate gets the SDK helper, finds the
 * views, gives one shared LoginEventListener to both entry views and sets up the WX callback;
 * after that, clicks go through onClick. Each successful path ends in loadUserInfo, which calls
 * LoginProxy.login and finishes the activity on success. Two progress dialogs are kept apart:
 * progressDialog covers SDK round trips, and loadingDialog covers token login and user-info
 * loading. SDK failures go to unionFailProcessor or commonCallback, which hide the dialog, mostly
 * reset loginType, and then show a toast, a confirm dialog or a web page.
 */
package com.jd.app.reader.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.app.reader.login.callback.LoginListener;
import com.jd.app.reader.login.jdlogin.ThirdPartyLoginEvent;
import com.jd.app.reader.login.regist.LGForgetPasswordActivity;
import com.jd.app.reader.login.regist.LGPhoneRegisterActivity;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.jd.app.reader.login.view.AccountLoginView;
import com.jd.app.reader.login.view.LoginEventListener;
import com.jd.app.reader.login.view.PhoneNumberLoginView;
import com.jd.app.reader.login.view.ProgressHud;
import com.jd.app.reader.login.view.RegistrationAgreementView;
import com.jd.app.reader.login.wechat.WXLoginHelper;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.dialog.CommonDialog;
import com.weltetia.app.reader.res.dialog.DialogHelper;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BaseEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.util.DeviceInfo;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.UnionLoginFailProcessor;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.WXTokenInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles every clickable control itself through onClick, which matches on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView registButton;
    private TextView forgetPasswordButton;
    private LinearLayout wxLoginButton;
    private LinearLayout jdLoginButton;
    private TextView privacyPolicyView;
    private FrameLayout loginTypeLayout;
    private TextView changeLoginTypeView;
    private PhoneNumberLoginView phoneLoginView;
    private AccountLoginView accountLoginView;

    private WXLoginHelper wxLoginHelper;

    /**
     * Public and static, so it can be reached without an instance; onCreate replaces it with a new
     * ActivityHandler each time an instance is created.
     */
    public static Handler handler;

    private WJLoginHelper wjLoginHelper;
    /**
     * Marks the flow in progress: -1 means none, loginWithJd sets 0, and resetLoginType puts it
     * back to -1. In this class it is read only for the crash report in onCommonHandler.
     */
    private int loginType = -1;
    /**
     * Wait dialog for SDK round trips; showWaitDialog creates it once and then reuses it.
     */
    private ProgressHud progressDialog;
    /**
     * Dialog shown while logging in; showLoadingDialog builds a new one on every call.
     */
    private ProgressHud loadingDialog;

    /**
     * Must run after initViews because it writes to privacyPolicyView; onCreate keeps that order.
     */
    private void initWeChatLogin() {
        privacyPolicyView.setText(Html.fromHtml("<u><font color=#3284b6>京东隐私政策</font></u>"));

        wxLoginHelper = WXLoginHelper.newInstance();
        wxLoginHelper.initialize(this, new WXLoginHelper.AuthCallback() {

            @Override
            public void onCodeReceived(String code) {
                // The authorisation code from the WX flow is wrapped in a WXTokenInfo and
                // exchanged by the SDK.
                WXTokenInfo wxTokenInfo = new WXTokenInfo();
                wxTokenInfo.setCode(code);
                showWaitDialog();
                WJLoginHelper wjLoginHelper = WJLoginManager.getLoginHelper();
                // unionFailProcessor is a field set at construction, so it exists here and
                // receives the SDK's classified failures; onError covers the rest.
                wjLoginHelper.wxLogin(wxTokenInfo, new OnLoginCallback(unionFailProcessor) {

                    @Override
                    public void onError(ErrorResult errorResult) {
                        dismissWaitDialog();
                        String message = "微信登录失败";
                        if (!TextUtils.isEmpty(errorResult.getErrorMsg())) {
                            // Keeps the fixed text when the SDK gives no message; otherwise it
                            // appends the code, so message "m" with code 7 shows "m  code:7".
                            message = errorResult.getErrorMsg() + "  code:" + errorResult.getErrorCode();
                        }
                        showToast(message);
                    }

                    @Override
                    public void onSuccess() {
                        // The wait dialog is closed before loadUserInfo opens its own loading
                        // dialog.
                        dismissWaitDialog();
                        loadUserInfo();
                    }
                });
            }
        });
    }

    /**
     * Views must already be found. One listener instance serves both entry views, so either view
     * can toggle this activity's two dialogs, show a message dialog or request the user-info load.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        jdLoginButton.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        changeLoginTypeView.setOnClickListener(this);

        LoginEventListener listener = new LoginEventListener() {

            @Override
            public void onLoadingChanged(boolean isShow) {
                if (isShow) {
                    LoginActivity.this.showLoadingDialog();
                } else {
                    LoginActivity.this.dismissLoadingDialog();
                }
            }

            @Override
            public void onWaitChanged(boolean isShow) {
                if (isShow) {
                    LoginActivity.this.showWaitDialog();
                } else {
                    LoginActivity.this.dismissWaitDialog();
                }
            }

            @Override
            public void onShowMessage(String title, String message) {
                // Builds a one-button dialog whose only action is to close itself.
                CommonDialog.Builder builder = new CommonDialog.Builder(LoginActivity.this, false);
                builder.setTitle(title);
                builder.setContent(message);
                builder.setButton1("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.create().show();
            }

            @Override
            public void onRequestUserInfo() {
                LoginActivity.this.loadUserInfo();
            }
        };
        // The phone view takes the listener through setEventListener and the account view through
        // setEventCallback; both receive the same object.
        phoneLoginView.setEventListener(listener);
        accountLoginView.setEventCallback(listener);
    }

    /**
     * Each findViewById must come before its field is used, so switchLoginType and bindListeners
     * run last.
     */
    private void initViews() {
        loginTypeLayout = findViewById(R.id.login_type_layout);
        closeButton = findViewById(R.id.mCloseBtn);
        registButton = findViewById(R.id.mRegistBtn);
        forgetPasswordButton = findViewById(R.id.mForgetPasswordBtn);
        wxLoginButton = findViewById(R.id.mWxLoginBtn);
        jdLoginButton = findViewById(R.id.mJdLoginBtn);
        privacyPolicyView = findViewById(R.id.mPrivacyPolicy);
        RegistrationAgreementView registerProtocolView = findViewById(R.id.registration_protocol_view);
        changeLoginTypeView = findViewById(R.id.mChangeLoginType);
        phoneLoginView = findViewById(R.id.phone_login_view);
        accountLoginView = findViewById(R.id.account_login_view);
        // The protocol view is handed to the phone view before either entry view is shown.
        phoneLoginView.setRegisterProctorView(registerProtocolView);
        // Starts on phone entry (1). This needs accountLoginView, phoneLoginView and
        // changeLoginTypeView to be assigned already.
        switchLoginType(1);
        bindListeners();
    }

    /**
     * The toast uses the application context, so it stays visible after finish closes this screen.
     */
    private void finishWithSuccess() {
        ToastUtils.showToastThrottled(getApplication(), "登录成功");
        finish();
    }

    /**
     * Shared last step for WX, token and entry-view logins. It shows the loading dialog and calls
     * LoginProxy.login. On success it closes the dialog and finishes; on error it only toasts the
     * message and leaves the screen open for another try.
     */
    private void loadUserInfo() {
        showLoadingDialog();
        LoginProxy.login(new LoginListener() {
            @Override
            public void onError(String errorCode, String message) {
                dismissLoadingDialog();
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), message);
            }

            @Override
            public void onSuccess() {
                dismissLoadingDialog();
                finishWithSuccess();
            }
        }, false);
    }

    private void resetLoginType() {
        this.loginType = -1;
    }

    /**
     * Reuses one dialog: if it exists, it is shown again only when hidden. Otherwise
     * ProgressHud.createAndShow builds it with a cancel listener that dismisses it if it is still
     * showing.
     */
    private void showWaitDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = ProgressHud.createAndShow(this, "", true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike showWaitDialog, this always builds a new dialog after dismissing any visible one, so
     * two calls in a row leave a single loading dialog on screen.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadingDialog = ProgressHud.createAndShow(this, "登录中...", true, false, new DialogInterface.OnCancelListener() {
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

    /**
     * Checks run in order: presenter.canClick, then network, then whether the app is installed,
     * then whether it supports the API. Each failing check ends the method with at most a toast;
     * only when all pass are the wait dialog shown and loginType set to 0.
     */
    private void loginWithJd() {
        if (!presenter.canClick()) {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
            return;
        }
        if (!wjLoginHelper.isJDAppInstalled()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "本机尚未安装京东客户端");
        } else if (!wjLoginHelper.isJDAppSupportAPI()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "抱歉，您安装的京东商城版本过低，请更新京东商城app");
        } else {
            showWaitDialog();
            loginType = 0;
            // onSuccess only closes the wait dialog, and no login happens in this callback. Token
            // sign-in goes through loginWithToken, which onEventMainThread calls when a
            // ThirdPartyLoginEvent carries a non-empty token.
            wjLoginHelper.openJDApp(getApplicationContext(), "jdLogin.openApp.jdMobile://virtual?action=thirdPartyLogin", new OnCommonCallback() {
                @Override
                public void onError(ErrorResult errorResult) {
                    dismissWaitDialog();
                    // Both failure branches put loginType back to -1. onError toasts only when the
                    // SDK supplied a message, while onFail always toasts.
                    resetLoginType();
                    if (!TextUtils.isEmpty(errorResult.getErrorMsg())) {
                        showToast(errorResult.getErrorMsg());
                    }
                }

                @Override
                public void onFail(FailResult failResult) {
                    dismissWaitDialog();
                    resetLoginType();
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), failResult.getMessage());
                }

                @Override
                public void onSuccess() {
                    dismissWaitDialog();
                }
            });
        }
    }

    private void loginWithWeChat() {
        if (!presenter.canClick()) {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
            return;
        }
        // The local online state is cleared before the WX flow starts, whatever that flow's
        // outcome.
        WJLoginManager.getLoginHelper().clearLocalOnlineState();
        // wxLoginHelper is assigned only in initWeChatLogin; while it is null, a toast is shown
        // instead of starting the flow.
        if (wxLoginHelper != null) {
            this.wxLoginHelper.startLogin();
        } else {
            showToast("微信登录初始化失败，请关闭页面后重试");
        }
    }

    /**
     * Register and forgot-password each need presenter.canClick and a network, the privacy link
     * needs only a network, and close finishes at once.
     */
    @Override
    public void onClick(View v) {
        if (R.id.mCloseBtn == v.getId()) {
            finish();
        } else if (R.id.mRegistBtn == v.getId()) {
            if (!presenter.canClick()) {
                return;
            }
            if (!NetWorkUtils.isNetworkConnected(this)) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
                return;
            }
            startActivity(new Intent(this, LGPhoneRegisterActivity.class));
        } else if (R.id.mForgetPasswordBtn == v.getId()) {
            if (!presenter.canClick()) {
                return;
            }
            if (!NetWorkUtils.isNetworkConnected(this)) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
                return;
            }
            startActivity(new Intent(this, LGForgetPasswordActivity.class));
        } else if (R.id.mWxLoginBtn == v.getId()) {
            loginWithWeChat();
        } else if (R.id.mJdLoginBtn == v.getId()) {
            loginWithJd();
        } else if (R.id.mPrivacyPolicy == v.getId()) {
            if (!NetWorkUtils.isNetworkConnected(this)) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", ApiUrls.privacyProtocolUrl);
            ActivityLauncher.startActivity(this, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
        } else if (R.id.mChangeLoginType == v.getId()) {
            // Toggles by visibility rather than by loginType: a visible account view (0) switches
            // to phone entry (1), and the reverse.
            if (getCurrentLoginType() == 0) {
                switchLoginType(1);
                changeLoginTypeView.setText(R.string.login_with_account_password);
            } else {
                switchLoginType(0);
                changeLoginTypeView.setText(R.string.login_with_verification_code);
            }
            // Asks the container to remeasure after the two entry views swap visibility.
            loginTypeLayout.requestLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.login_activity_login);
        // Order matters here: the SDK helper must be set before loginWithJd can use it, and
        // initViews must run before initWeChatLogin touches privacyPolicyView.
        wjLoginHelper = WJLoginManager.getLoginHelper();
        handler = new ActivityHandler(this);
        initViews();
        initWeChatLogin();
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. Events that are not
     * ThirdPartyLoginEvent, and those whose token is empty, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof ThirdPartyLoginEvent) {
            String token = ((ThirdPartyLoginEvent) event).getToken();
            if (!TextUtils.isEmpty(token)) {
                loginWithToken(token);
            }
        }
    }

    private void showToast(String message) {
        ToastUtils.showToastThrottled(getBaseApplication(), message);
    }

    /**
     * 切换登录方式，0密码登录，1手机号登录
     * @param loginType
     */
    private void switchLoginType(int loginType) {
        // Sets the account view from the argument and then derives the phone view from it, so
        // exactly one entry view is visible. Value 0 shows account entry and any other value shows
        // phone entry, while the label depends only on whether the value is 1.
        accountLoginView.setVisibility(loginType == 0 ? View.VISIBLE : View.GONE);
        phoneLoginView.setVisibility(accountLoginView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (loginType == 1) {
            changeLoginTypeView.setText(R.string.login_with_account_password);
        } else {
            changeLoginTypeView.setText(R.string.login_with_verification_code);
        }
    }

    /**
     * Derived from visibility, so it always matches what switchLoginType last showed.
     */
    private int getCurrentLoginType() {
        return accountLoginView.getVisibility() == View.VISIBLE ? 0 : 1;
    }

    /**
     * Null-safe, and does nothing when the dialog is already hidden; any exception from dismiss is
     * printed rather than thrown.
     */
    private void dismissWaitDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /* <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< jdLogin start <<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */

    private void loginWithToken(String token) {
        // Shows the loading dialog here. On success loadUserInfo replaces it with a new one; on
        // failure commonCallback closes it.
        showLoadingDialog();
        wjLoginHelper.loginWithToken(token, commonCallback);
    }

    /**
     * Created at construction, so it exists before any token login. Every branch resets loginType;
     * onSuccess does so only after starting loadUserInfo.
     */
    private OnCommonCallback commonCallback = new OnCommonCallback() {
        @Override
        public void onError(ErrorResult errorResult) {
            dismissLoadingDialog();
            resetLoginType();
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "授权登录 error=" + errorResult.getErrorMsg());
        }

        @Override
        public void onFail(FailResult failResult) {
            dismissLoadingDialog();
            resetLoginType();
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "授权登录 fail=" + failResult.getMessage());
        }

        @Override
        public void onSuccess() {
            loadUserInfo();
            resetLoginType();
        }
    };

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive;
     * messages that arrive after the activity is collected are dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<LoginActivity> activityRef;

        ActivityHandler(LoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = (LoginActivity) this.activityRef.get();
            if (activity != null) {
                // A what of 1 finishes silently, 2 shows a failure toast and then finishes, and
                // any other value is ignored.
                switch (msg.what) {
                    case 1:
                        activity.finish();
                        break;
                    case 2:
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "登录失败，请稍后再试！");
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    private void openRiskControlWeb(String url, String token) {
        // Starts LGBindWebActivity with a fixed title and the given url as extras.
        Intent intent = new Intent(this, LGBindWebActivity.class);
        intent.putExtra("title", "风险用户认证");
        intent.putExtra("url", url);
        this.startActivity(intent);
    }

    private void openBindWebPage(String url, String token, int type) {
        String bindUrl = String.format("%1$s?appid=%2$s&token=%3$s&client_type=%4$s&succcb=%5$s://%6$s", new Object[]{url, Short.valueOf(WJLoginManager.getClientInfo().getDwAppID()), token, "android", "http", "wjlogina"});

        Intent intent = new Intent(this, LGBindWebActivity.class);
        intent.putExtra("url", bindUrl);
        intent.putExtra("title", "用户绑定");
        this.startActivity(intent);
    }

    private String buildJdLoginUrl(String url, String token) {
        String bindPhoneUrl = String.format("%1$s?appid=%2$s&token=%3$s&returnurl=openapp.jdreadermobile://communication", new Object[]{url, Short.valueOf(WJLoginManager.getClientInfo().getDwAppID()), token});
        return bindPhoneUrl;
    }

    private void openBindPhoneWeb(String title, String url, String token) {
        // Ten positional placeholders: show_title and account are sent empty, os_version comes
        // from Build.VERSION.RELEASE, uuid comes from DeviceUtils, and the return url is fixed.
        String bindPhoneUrl = String.format("%1$s?appid=%2$s&show_title=%3$s&client_type=%4$s&os_version=%5$s&app_client_ver=%6$s&uuid=%7$s&account=%8$s&token=%9$s&returnurl=%10$s",
                new Object[]{url, Short.valueOf(WJLoginManager.getClientInfo().getDwAppID()), "", "android", Build.VERSION.RELEASE, DeviceInfo.getVersionName(), DeviceUtils.getUuid(), "", token, "openapp.jdreadermobile://JDAccountBindPhoneNumber"});

        Intent intent = new Intent(getApplicationContext(), LGBindWebActivity.class);
        intent.putExtra("url", bindPhoneUrl);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Passed to the WX OnLoginCallback. Every handler first closes the wait dialog, and most reset
     * loginType after showing their toast.
     */
    private UnionLoginFailProcessor unionFailProcessor = new UnionLoginFailProcessor() {
        @Override
        public void bindJDAccount(FailResult failResult) {
            LoginActivity.this.dismissWaitDialog();
            String msg = failResult.getMessage();
            JumpResult jumpResult = failResult.getJumpResult();
            String token = "";
            String jumpUrl = "";
            if (jumpResult != null) {
                jumpUrl = jumpResult.getUrl();
                token = jumpResult.getToken();
            }
            // With no jump url, the message is toasted and the method returns before
            // resetLoginType, so loginType keeps its value. Otherwise the bind page opens with the
            // SDK's token.
            if (TextUtils.isEmpty(jumpUrl)) {
                showToast(msg);
                return;
            }
            if (jumpResult != null) {
                LoginActivity.this.openBindWebPage(jumpUrl, token, 3);
            }
            LoginActivity.this.resetLoginType();
        }

        @Override
        public void handle0x24(FailResult failResult) {
            LoginActivity.this.dismissWaitDialog();
            final String message = failResult.getMessage();
            byte replyCode = failResult.getReplyCode();
            // The toast joins message and reply code, so message "m" with code 5 gives "m + 5";
            // the same format is used by the other code-specific handlers.
            showToast(message + " + " + replyCode);
            resetLoginType();
        }

        @Override
        public void handle0x64(FailResult failResult) {
            LoginActivity.this.dismissWaitDialog();
            final String message = failResult.getMessage();
            byte replyCode = failResult.getReplyCode();
            showToast(message + " + " + replyCode);
            resetLoginType();
        }

        @Override
        public void handle0x6a(FailResult failResult) {
            LoginActivity.this.dismissWaitDialog();
            final String message = failResult.getMessage();
            byte replyCode = failResult.getReplyCode();
            showToast(message + " + " + replyCode);
            resetLoginType();
        }

        @Override
        public void handle0x8(FailResult failResult) {
            LoginActivity.this.dismissWaitDialog();
            final String message = failResult.getMessage();
            byte replyCode = failResult.getReplyCode();
            showToast(message + " + " + replyCode);
            resetLoginType();
        }

        @Override
        public void handleBetween0x77And0x7a(FailResult failResult) {
            // loginType is reset before branching. A jump url opens the risk page, and any
            // exception from starting it is printed, so the callback still returns normally.
            LoginActivity.this.dismissWaitDialog();
            LoginActivity.this.resetLoginType();

            String token = "";
            String jumpUrl = "";
            String msg = failResult.getMessage();
            JumpResult jumpResult = failResult.getJumpResult();
            if (jumpResult != null) {
                jumpUrl = jumpResult.getUrl();
                token = jumpResult.getToken();
            }
            if (TextUtils.isEmpty(jumpUrl)) {
                showToast(msg);
            } else {
                try {
                    openRiskControlWeb(jumpUrl, token);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void handleBetween0x7bAnd0x7e(FailResult failResult) {
            LoginActivity.this.dismissWaitDialog();
            final String message = failResult.getMessage();
            byte replyCode = failResult.getReplyCode();
            showToast(message + " + " + replyCode);
            resetLoginType();
        }

        @Override
        public void onCommonHandler(FailResult failResult) {
            LoginActivity.this.dismissWaitDialog();
            String message = failResult.getMessage();
            byte replyCode = failResult.getReplyCode();
            showToast(message + " + " + replyCode);
            // Reports to CrashReport before resetLoginType clears loginType, so a failure after
            // loginWithJd reads like "LoginType:0 code:5 message:m".
            CrashReport.postCatchedException(new LoginUnknownFailCodeException("LoginType:" + loginType + " code:" + replyCode + " message:" + message));
            resetLoginType();
        }

        @Override
        public void onSendMsg(FailResult failResult) {
            LoginActivity.this.dismissWaitDialog();
            resetLoginType();
            String url = "";
            String token = "";
            String msg = failResult.getMessage();
            JumpResult jumpResult = failResult.getJumpResult();
            if (jumpResult != null) {
                url = jumpResult.getUrl();
                token = jumpResult.getToken();
            }
            // The dialog is offered only when both url and token are present; otherwise only the
            // message is toasted.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
                showToast(msg);
            } else {
                final String jumpUrl = url;
                final String jumpToken = token;
                DialogHelper.showConfirmDialog(LoginActivity.this, "提示", failResult.getMessage(), "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If canClick refuses, the click returns before dismiss, so the dialog
                        // stays open.
                        if (!presenter.canClick()) {
                            return;
                        }
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The positive button opens the risk page on the url from
                            // buildJdLoginUrl; the negative button only falls through to dismiss.
                            openRiskControlWeb(buildJdLoginUrl(jumpUrl, jumpToken), "sms");
                        }
                        dialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onSendMsgWithoutDialog(FailResult failResult) {
            LoginActivity.this.dismissWaitDialog();
            LoginActivity.this.resetLoginType();
            // A null result or a null jump result ends in a toast. Otherwise reply code -126 first
            // asks through a continue/cancel dialog and opens the page with a fixed title. Any
            // other code opens the bind-phone page at once with an empty title.
            if (failResult == null || failResult.getJumpResult() == null) {
                showToast("参数异常，登录失败，请稍后再试。");
            } else {
                JumpResult jumpResult = failResult.getJumpResult();
                final String jumpUrl = jumpResult.getUrl();
                final String jumpToken = jumpResult.getToken();
                String message = failResult.getMessage();
                if (failResult.getReplyCode() == -126) {
                    DialogHelper.showDialog(LoginActivity.this, message, "继续", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                openBindPhoneWeb("绑定手机号", jumpUrl, jumpToken);
                            }
                        }
                    });
                } else {
                    openBindPhoneWeb("", jumpUrl, jumpToken);
                }
            }
        }
    };
    /* >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> jdLogin end >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
}
