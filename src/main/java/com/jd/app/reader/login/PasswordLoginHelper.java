/*
 * Runs password login through the login SDK for a host activity, including the captcha step and
 * failure handling, and reports progress to one LoginListener. loginWithPassword checks the input
 * and the network, saves the account name, then either reuses a cached captcha session id or asks
 * the SDK for one. When no captcha is needed it logs in directly; otherwise loginWithCaptcha runs
 * the verify flow and logs in with its token. Both paths share loginCallback, built with
 * failCallback. captchaSid and failCount persist across attempts on the same instance, and every
 * UI callback is skipped while no listener is set.
 */
package com.jd.app.reader.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jd.app.reader.login.regist.LGForgetPasswordActivity;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.jd.verify.SSLDialogCallback;
import com.jd.verify.Verify;
import com.jd.verify.View.VerifyView;
import com.jd.verify.model.IninVerifyInfo;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.dialog.DialogHelper;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpHelper;
import com.weltetia.app.reader.tools.sp.UserKey;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.util.MD5;

import org.json.JSONObject;

public class PasswordLoginHelper {
    private Activity activity;

    /**
     * Hidden once captcha verification succeeds.
     */
    private VerifyView verifyView;

    private WJLoginHelper loginHelper;

    /**
     * Set from a failed getCaptchaSid call. Once set, later attempts skip that call and go
     * straight to the captcha; it is cleared only when the verifier reports the session id
     * invalid.
     */
    private String captchaSid;

    private LoginFailHandler failCallback;

    private OnLoginCallback loginCallback;

    /**
     * Gates the forgot-password dialog: a click is handled only while isCancelled returns true.
     */
    private IntervalTimer clickGuard = new IntervalTimer();

    private LoginListener listener;

    /**
     * Counts wrong account-or-password replies on this instance and is reset by a successful
     * login. It decides between a plain toast, the forgot-password dialog and the lockout message.
     */
    private int failCount = 0;

    public PasswordLoginHelper(@NonNull Activity activity, @NonNull VerifyView verifyView)
    {
        this.activity = activity;
        this.verifyView = verifyView;

        // loginHelper and both callbacks are created here, because loginWithPassword uses them
        // without null checks.
        initCallbacks();
    }

    private void showForgotPasswordDialog() {
        DialogHelper.showDialog(activity, "账号或密码不正确", "找回密码", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickGuard.isCancelled()) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (!NetWorkUtils.isNetworkConnected(activity)) {
                                showToast(activity.getResources().getString(R.string.network_connect_error));
                                return;
                            }
                            Intent intent = new Intent(activity, LGForgetPasswordActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            break;
                    }

                    // The dialog is dismissed for either button, but not when the network check
                    // returns early, which leaves it open for another try.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setLoginRunning(boolean isRunning)
    {
        if (listener != null)
        {
            listener.onLoginRunningChanged(isRunning);
        }
    }

    private void initCallbacks()
    {
        loginHelper = WJLoginManager.getLoginHelper();

        // Each override runs LoginFailHandler's own handling first via super, then adds listener
        // and toast updates.
        failCallback = new LoginFailHandler(activity) {
            @Override
            protected void hideLoading() {
                super.hideLoading();
                setLoginRunning(false);
                setLoading(false);
            }

            @Override
            public void accountNotExist(FailResult failResult) {
                super.accountNotExist(failResult);

                setLoginRunning(false);
                failCount++;
                // Failures 1 and 2 toast the server's message, failures 3 to 10 offer password
                // recovery, and from the 11th on the lockout notice is shown; for example, the
                // third wrong password opens the dialog.
                if (failCount >= 3 && failCount <= 10) {
                    showForgotPasswordDialog();
                } else if (failCount > 10) {
                    showToast("密码错误10次，您可以找回密码或20分钟后再试");
                } else {
                    showToast(failResult.getMessage());
                }
            }

            @Override
            public void onCommonHandler(FailResult failResult) {
                super.onCommonHandler(failResult);
                if (failResult != null && !TextUtils.isEmpty(failResult.getMessage())) {
                    // Reply -2 gets a fixed toast, -62 is shown as an alert through the listener,
                    // and anything else toasts the server message for the long duration. With no
                    // message nothing is shown, but loading is still cleared and the result is
                    // still sent to the crash reporter.
                    if (failResult.getReplyCode() == (byte)-2) {
                        ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), "登录异常，请稍后再试");
                    } else if (failResult.getReplyCode() == (byte)-62) {
                        if (listener != null) {
                            listener.onShowAlert("提示",failResult.getMessage());
                        }
                    } else {
                        ToastUtils.showToastWithInterval(BaseApplication.getBaseApplication(), failResult.getMessage(), Toast.LENGTH_LONG);
                    }

                }
                setLoading(false);
                CrashReport.postCatchedException(new LoginUnknownFailCodeException(failResult));
            }
        };

        // Shared by the direct and captcha login paths, and constructed with failCallback as the
        // handler for failure results.
        loginCallback = new OnLoginCallback(failCallback) {
            @Override
            protected void beforeHandleResult() {
                super.beforeHandleResult();
            }

            @Override
            protected void afterHandleResult() {
                super.afterHandleResult();
            }

            @Override
            public void onSuccess() {
                // A success clears the wrong-password streak, so the next failure counts from one
                // again.
                failCount = 0;
                if (listener != null)
                {
                    listener.onLoginSucceeded();
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                setLoginRunning(false);

                String msg = errorResult.getErrorMsg();
                if (TextUtils.isEmpty(msg)) {
                    msg = "登录失败，请稍后重试！";
                }

                showToast(msg);
            }
        };
    }

    public void loginWithPassword(String account, String password)
    {
        // An empty account or password returns silently, with no message.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
            return;

        if (!NetWorkUtils.isNetworkConnected(activity)) {
            showToast(activity.getResources().getString(R.string.network_connect_error));
            return ;
        }

        // The account is saved before the attempt, so it is kept even when the login then fails.
        SpHelper.putString(activity, UserKey.USER_ACCOUNT, account);

        if (!TextUtils.isEmpty(captchaSid)) {
            loginWithCaptcha(account, password, captchaSid);
        } else {
            setLoading(true);
            JSONObject extInfo = new JSONObject();
            try {
                extInfo.put("loginName", account);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onSuccess means no captcha is needed and logs in with an empty sid and token. An
            // onFail that carries a non-empty string value caches it as captchaSid and starts the
            // captcha flow; other failures toast the reply code and message.
            loginHelper.getCaptchaSid(4, extInfo, new OnCommonCallback() {
                @Override
                public void onSuccess() {
                    setLoading(false);
                    setLoginRunning(true);
                    // The password is passed through MD5.encrypt32 here and in the captcha path.
                    loginHelper.JDLoginWithPasswordNew(account, MD5.encrypt32(password), "", "", loginCallback);
                }

                @Override
                public void onFail(FailResult failResult) {
                    setLoading(false);
                    captchaSid = failResult.getStrVal();
                    if (!TextUtils.isEmpty(captchaSid)) {
                        loginWithCaptcha(account, password, captchaSid);
                    } else {
                        showToast("" + failResult.getReplyCode() + " " + failResult.getMessage());
                    }
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    setLoading(false);
                    // Falls back to the server_error string only when the SDK message is null; an
                    // empty message still replaces it, and showToast then shows nothing.
                    String errorMsg = activity.getResources().getString(R.string.server_error);
                    if (errorResult.getErrorMsg() != null)
                    {
                        errorMsg = errorResult.getErrorMsg();
                    }
                    showToast(errorMsg);
                }
            });
        }
    }

    /**
     * Starts the verify flow for sid with the device uuid and account. A passed check hides the
     * captcha view and logs in with sid and the token from data.getVt().
     */
    private void loginWithCaptcha(String account, String password, String sid)
    {
        Verify.getInstance().setLoading(true).init(sid, activity, DeviceUtils.getUuid(), account, new SSLDialogCallback() {
            @Override
            public void onSuccess(IninVerifyInfo data) {
                verifyView.setVisibility(View.GONE);

                if (listener != null)
                {
                    listener.onCaptchaVisibleChanged(true);
                }

                setLoginRunning(true);
                loginHelper.JDLoginWithPasswordNew(account, MD5.encrypt32(password), sid, data.getVt(), loginCallback);
            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void showButton(int layoutState) {
                if (listener != null) {
                    listener.onCaptchaVisibleChanged(false);
                }
            }

            @Override
            public void onSSLError() {
                showToast("SSLError,请稍后再试！");
            }

            // A rejected session id is dropped and the whole login restarts, which fetches a fresh
            // id through getCaptchaSid.
            @Override
            public void invalidSessiongId() {
                captchaSid = null;
                loginWithPassword(account, password);
            }
        });

    }

    private void showToast(String msg)
    {
        // Empty messages are skipped, so callers can pass server text that may be blank.
        if (TextUtils.isEmpty(msg)) return;
        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), msg);
    }

    private void setLoading(boolean visible) {
        if (listener != null)
        {
            listener.onLoadingChanged(visible);
        }
    }

    public void setListener(LoginListener listener)
    {
        this.listener = listener;
    }

    /**
     * Implemented by the host screen to follow login progress, the loading indicator, captcha
     * visibility, success and alerts; every call comes from the helper's SDK callbacks.
     */
    public static interface LoginListener
    {
        void onLoginSucceeded();

        void onLoginRunningChanged(boolean isRunning);

        void onCaptchaVisibleChanged(boolean isVisible);

        void onLoadingChanged(boolean isLoading);

        void onShowAlert(String title, String message);
    }
}
