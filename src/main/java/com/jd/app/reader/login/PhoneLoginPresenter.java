/*
 * Drives phone-number login for a view that registers through setViewCallback. submitPhone
 * validates the number and asks the login SDK for a captcha session, startVerify runs the Verify
 * challenge on that session, and passing it requests the SMS code. loginWithSms then checks the
 * code against the stored number, so submitPhone must come first; loginWithPassword instead sets a
 * password and completes login through LoginProxy. phoneNumber and verifyToken carry state across
 * these steps, and every view update is null-checked, so calls made before setViewCallback only
 * lose their UI feedback. Errors appear as long toasts, and some reply codes go to crash
 * reporting.
 */
package com.jd.app.reader.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.tools.event.LoginSuccessEvent;
import com.jd.verify.SSLDialogCallback;
import com.jd.verify.Verify;
import com.jd.verify.View.VerifyView;
import com.jd.verify.model.IninVerifyInfo;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpHelper;
import com.weltetia.app.reader.tools.sp.UserKey;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.SuccessResult;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PhoneLoginPresenter {

    /**
     * Used for resources, network checks and preference writes, and as the context of the
     * LoginFailHandler instances.
     */
    private Context context;
    /**
     * Null until setViewCallback is called; each UI helper skips its update while it is null.
     */
    private PhoneLoginView view;
    /**
     * Set in onCommonHandler when the SMS login fails with reply code 0x31.
     */
    private boolean captchaRequired;

    private WJLoginHelper wjLoginHelper;
    /**
     * Package-visible and built once in initCallbacks; every loginWithSms call reuses it.
     */
    OnLoginCallback loginCallback;

    /**
     * Number of the current flow. submitPhone sets it before the captcha request and
     * loginWithPassword sets it too; requestCaptcha, sendMsgCode, loginWithSms and the success
     * handler read it.
     */
    private String phoneNumber;
    /**
     * Captcha session id taken from getCaptchaSid's onFail. While the same number is submitted
     * again, submitPhone reuses it instead of requesting a new session.
     */
    private String verifyToken;

    /**
     * Callback for getCaptchaSid. The session id arrives through onFail as FailResult.getStrVal,
     * while onSuccess means no captcha is needed, and the SMS is requested with an empty sid and
     * vt.
     */
    private OnCommonCallback commonCallback = new OnCommonCallback() {
        @Override
        public void onError(ErrorResult error) {
            toastError(error.getErrorMsg());
            setSendingLoading(false);
            setVerifyButton(true);
        }

        @Override
        public void onFail(FailResult result) {
            setSendingLoading(false);
            if (result == null) {
                ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), context.getResources().getString(R.string.server_error));
                return;
            }

            //获取验证码会话id
            verifyToken = result.getStrVal();
            // An empty session id means a real failure, so the server message is toasted and no
            // verification starts.
            if (TextUtils.isEmpty(verifyToken)) {
                ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), result.getMessage());
                return;
            }
            startVerify(verifyToken);
        }

        @Override
        public void onSuccess() {
            setSendingLoading(false);
            sendMsgCode("", "");
        }
    };

    /**
     * Takes the shared SDK helper and builds the login callbacks at once, so loginWithSms needs no
     * further setup.
     */
    public PhoneLoginPresenter(@NonNull Context context, @NonNull VerifyView verifyView) {
        this.context = context;
        wjLoginHelper = WJLoginManager.getLoginHelper();
        initCallbacks();
    }

    /**
     * Matches exactly 12 digits: "0", "1", one digit from 2 to 9, then nine more, for example
     * 013812345678. matches() requires the whole string to fit.
     */
    private static boolean isValidAreaCodePhone(String phone) {
        Pattern pattern = Pattern.compile("[0][1][23456789]\\d{9}");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Shows a long toast through the interval-limited helper with the application context.
     */
    private void toastError(String message) {
        ToastUtils.showToastWithInterval(BaseApplication.getBaseApplication(), message, Toast.LENGTH_LONG);
    }

    /**
     * Its callbacks either restart the session, report failure and show the verify button again,
     * or, on success, request the SMS with this session id and the vt token that is returned.
     */
    private void startVerify(final String token) {
        setSendingLoading(false);
        Verify.getInstance()
                .setLoading(true)
                .init(token, context, DeviceUtils.getUuid(), phoneNumber, new SSLDialogCallback() {
                    @Override
                    public void invalidSessiongId() {
                        // An invalid session triggers a fresh getCaptchaSid request for the same
                        // phoneNumber.
                        setSendingLoading(false);
                        requestCaptcha();
                    }

                    @Override
                    public void onFail(String message) {
                        toastError(message);
                        setSendingLoading(false);
                        setVerifyButton(true);
                    }

                    @Override
                    public void onSSLError() {
                        setSendingLoading(false);
                        setVerifyButton(true);
                        ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), "请退出页面重试。");
                    }

                    @Override
                    public void onSuccess(IninVerifyInfo response) {
                        // The view learns that the captcha passed before the SMS request starts.
                        if (null != view) {
                            view.setCaptchaPassed(true);
                        }
                        sendMsgCode(token, response.getVt());
                    }

                    @Override
                    public void showButton(int type) {
                        // Any showButton call hides the sending spinner and the verify button;
                        // type is not inspected.
                        setSendingLoading(false);
                        setVerifyButton(false);
                    }
                });
    }

    /**
     * Matches exactly 11 digits: "1", one digit from 2 to 9, then nine more, for example
     * 13812345678.
     */
    private static boolean isValidMobile(String phone) {
        Pattern pattern = Pattern.compile("[1][23456789]\\d{9}");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private void setLoginLoading(boolean flag) {
        if (view != null) {
            view.showLoginLoading(flag);
        }
    }

    private void initCallbacks() {
        // The SMS-login failure handler maps reply codes: 0x31 sets captchaRequired and shows
        // verify loading, 0x1d and 0x42 show fixed expiry messages, 0x73 goes to crash reporting
        // with no toast, and every other code toasts the server message.
        LoginFailHandler loginFailHandler = new LoginFailHandler(context) {
            @Override
            public void onCommonHandler(FailResult result) {
                super.onCommonHandler(result);
                setLoginLoading(false);
                // getReplyCode returns a byte, so codes compare as signed values; the constants
                // used here all lie below 0x80.
                byte code = result.getReplyCode();
                if (code == 0x31) {//需要后续验证
                    captchaRequired = true;
                    if (view != null) {
                        view.showVerifyLoading(true);
                    }
                } else if (code == 0x1d) {//页面超时
                    toastError("页面或验证码过期，请返回重试。");
                } else if (code == 0x19) {
                    toastError(result.getMessage());
                } else if (code == 0x34) {
                    toastError(result.getMessage());
                } else if (code == 0x42) {//页面过期
                    toastError("页面或验证码过期，请重新获取。");
                } else if (code == 0x73) {
                    CrashReport.postCatchedException(new LoginUnknownFailCodeException(result));
                } else {
                    toastError(result.getMessage());
                }
            }
        };

        loginCallback = new OnLoginCallback(loginFailHandler) {
            @Override
            public void onError(ErrorResult error) {
                setLoginLoading(false);
                String errorMsg = error.getErrorMsg();
                String tips = TextUtils.isEmpty(errorMsg)
                        ? "登录失败，请稍后重试！" : errorMsg;
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), tips);
            }

            @Override
            public void onFail(FailResult result) {
                super.onFail(result);
            }

            @Override
            public void onSuccess() {
                setLoginLoading(false);
                // The number is saved to preferences only after the SMS login succeeds.
                SpHelper.putString(context, UserKey.USER_PHONE_NUMBER, phoneNumber);
                if (view != null) {
                    view.onLoginSuccess();
                }
            }
        };
    }

    private void setSendingLoading(boolean flag) {
        if (view != null) {
            view.showSendingLoading(flag);
        }

    }

    private void requestCaptcha() {
        // The country code is fixed to 86. A failing JSON put is only printed, and the request
        // still goes out with the fields already set.
        JSONObject json = new JSONObject();
        try {
            json.put("countryCode", "86");
            json.put("phone", phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        wjLoginHelper.getCaptchaSid(3, json, commonCallback);
    }

    /**
     * Chooses the pattern by the first digit: "0" uses the 12-digit area-code form, "1" the
     * 11-digit mobile form, and any other digit fails. Each failure toasts the same format
     * message, while a null or empty value returns false without a toast.
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String firstNum = phone.substring(0, 1);
        if (firstNum.equals("0")) {
            boolean result = isValidAreaCodePhone(phone);
            if (result) {
                return true;
            } else {
                toastError("您输入的号码格式有误!");
                return false;
            }
        } else if (firstNum.equals("1")) {
            boolean result = isValidMobile(phone);
            if (result) {
                return true;
            } else {
                toastError("您输入的号码格式有误!");
                return false;
            }
        } else {
            toastError("您输入的号码格式有误!");
            return false;
        }
    }

    /**
     * Rejects emoji first and then applies StringUtil's password rule; one toast covers both
     * checks.
     */
    private boolean isValidPassword(String password) {
        boolean result = !StringUtil.containsEmoji(password)
                && StringUtil.isValidPassword(password);
        if (!result) {
            toastError("密码不合法！");
        }
        return result;
    }


    /**
     * 提交手机号；同一号码已有验证会话时直接复用该会话
     *
     * @param phoneNumber 手机号
     */
    public void submitPhone(String phoneNumber) {
        if (!isValidPhone(phoneNumber)) {
            return;
        }

        if (!NetWorkUtils.isNetworkConnected(context)) {
            toastError(context.getResources().getString(R.string.network_connect_error));
            return;
        }

        // Reuse needs both a stored session and the same number (compared ignoring case).
        // Otherwise the stored number is replaced and a new session is requested.
        if (!TextUtils.isEmpty(verifyToken) && phoneNumber.equalsIgnoreCase(this.phoneNumber)) {
            startVerify(verifyToken);
            return;
        }

        setSendingLoading(true);
        // phoneNumber must be set before requestCaptcha, which puts it into the JSON; sendMsgCode
        // reads it later.
        this.phoneNumber = phoneNumber;
        requestCaptcha();
    }

    public void loginWithSms(String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            toastError("请填写短信验证码!");
            return;
        }
        // A missing callback is only logged, and the request still goes ahead.
        if (loginCallback == null) {
            LogUtils.error("zuo_PhoneNumberLogin", "login: loginFailProcessor is not set ! ");
        }
        if (!NetWorkUtils.isNetworkConnected(context)) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getResources().getString(R.string.network_connect_error));
            return;
        }
        setLoginLoading(true);
        wjLoginHelper.checkMsgCodeForPhoneNumLogin4JD(phoneNumber, smsCode, "86", loginCallback);
    }

    /**
     * 获取短信验证码接口
     *
     * @param sid 验证会话id
     * @param vt  验证通过凭证
     */
    private void sendMsgCode(final String sid, final String vt) {
        // Without a number there is nothing to send, so it returns with the spinners unchanged.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        setSendingLoading(true);
        setVerifyLoading(false);
        wjLoginHelper.sendMsgCodeForPhoneNumLogin4JD(phoneNumber, "", sid, vt, new OnDataCallback<SuccessResult>() {
            @Override
            public void onSuccess(SuccessResult result) {
                setSendingLoading(false);
                // The countdown falls back to 60 only when result is null; otherwise the server's
                // intVal is used as it is, so 120 stays 120.
                int time = 60;
                if (result != null) {
                    time = result.getIntVal();
                }
                if (view != null) {
                    view.onCountdown(time);
                }
            }

            @Override
            public void onError(ErrorResult error) {
                // A null error returns before any UI change.
                if (error == null) {
                    return;
                }
                setSendingLoading(false);

                toastError(error.getErrorMsg());
            }

            @Override
            public void onFail(FailResult result) {
                setSendingLoading(false);
                setSendingLoading(false);
                String serverError = context.getResources().getString(R.string.server_error);
                if (result == null) {
                    toastError(serverError);
                    return;
                }
                // Codes -76, 0x1f and -55 share the too-frequent message and still start the
                // countdown from intVal. 0x7 starts the countdown and tells the view the number is
                // not registered, and -0x4d hides the verify button. Any other code toasts the
                // server message, or the generic server error when that message is empty.
                byte errCode = result.getReplyCode();
                if (errCode == -76 || errCode == 0x1f || errCode == -55) {
                    int time = result.getIntVal();
                    if (view != null) {
                        view.onCountdown(time);
                    }

                    toastError("验证频繁，请稍后再试。或使用账号密码登录。");
                    return;
                } else if (errCode == 0x7) {//手机号未注册
                    int time = result.getIntVal();
                    if (view != null) {
                        view.onCountdown(time);
                        view.onPhoneNotRegistered();
                    }

                    toastError("手机号未注册");
                    return;
                } else if (errCode == -0x4d) {//短信频繁
                    setVerifyButton(false);
                    toastError("短信发送次数已达上限");
                    return;
                }
                String msg = serverError;
                if (!TextUtils.isEmpty(result.getMessage())) {
                    msg = result.getMessage();
                }
                toastError(msg);
            }
        });
    }

    private void setVerifyLoading(boolean flag) {
        if (view != null) {
            view.showVerifyLoading(flag);
        }
    }

    /**
     * Both inputs are validated before any UI change. This call has its own LoginFailHandler,
     * whose generic handler toasts every code and reports it to crash reporting. SDK success only
     * sets the password; the app login then runs through LoginProxy, and only its success saves
     * the number, notifies the view and posts LoginSuccessEvent.
     */
    public void loginWithPassword(final String phoneNumber, final String password) {
        if (!isValidPhone(phoneNumber)) {
            return;
        }

        if (!isValidPassword(password)) {
            return;
        }

        // Stored so that any later SMS step in this presenter uses the same number.
        this.phoneNumber = phoneNumber;
        setLoginLoading(true);

        wjLoginHelper.setPasswordForPhoneNumLogin4JD(phoneNumber, password, "", new OnCommonCallback(new LoginFailHandler(context) {
            @Override
            public void onCommonHandler(FailResult result) {
                super.onCommonHandler(result);
                setLoginLoading(false);
                if (result != null) {
                    toastError(result.getMessage());
                    CrashReport.postCatchedException(new LoginUnknownFailCodeException(result));
                }
            }
        }) {
            @Override
            public void onError(ErrorResult error) {
                toastError(error.getErrorMsg());
                setLoginLoading(false);
            }

            @Override
            public void onFail(FailResult result) {
                toastError(result.getMessage());
                setLoginLoading(false);
            }

            @Override
            public void onSuccess() {

                // The listener-first overload is used, with silentLogin false passed last.
                LoginProxy.login(new com.jd.app.reader.login.callback.LoginListener() {
                    @Override
                    public void onError(String responseCode, String errorMsg) {
                        setLoginLoading(false);
                        toastError(errorMsg);
                    }

                    @Override
                    public void onSuccess() {
                        SpHelper.putString(context, UserKey.USER_PHONE_NUMBER, phoneNumber);
                        if (view != null) {
                            view.onLoginSuccess();
                        }
                        EventBus.getDefault().post(new LoginSuccessEvent());
                    }
                }, false);
            }
        });
    }

    /**
     * Can be called at any time after construction; until then view updates are dropped.
     */
    public void setViewCallback(PhoneLoginView view) {
        this.view = view;
    }

    private void setVerifyButton(boolean isVisiable) {
        if (view != null) {
            view.showVerifyButton(isVisiable);
        }
    }

    /**
     * The three show*Loading methods toggle the sending, verify and login spinners; onCountdown
     * receives the countdown value from the SMS request, or the server's intVal when the send is
     * refused.
     */
    public interface PhoneLoginView {
        void showSendingLoading(boolean flag);

        void showVerifyLoading(boolean flag);

        void showLoginLoading(boolean flag);

        void onPhoneNotRegistered();

        void onCountdown(int time);

        void onLoginSuccess();

        void setCaptchaPassed(boolean isVisiable);

        void showVerifyButton(boolean isVisiable);
    }
}
