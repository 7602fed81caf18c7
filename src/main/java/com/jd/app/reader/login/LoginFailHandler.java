/*
 * Turns each failure category that the login SDK reports into a UI reaction: a throttled toast, a
 * confirm dialog, or an activity launch. Every handler except onCommonHandler calls the
 * overridable hideLoading hook, which is empty here so that subclasses can clear their own
 * spinners. The risk-verification and SMS flows read the URL and token from the failure's
 * JumpResult and open LGBindWebActivity with "url" and "title" extras. Every launch sets
 * FLAG_ACTIVITY_NEW_TASK, so starting an activity does not depend on the stored context being an
 * Activity. onCommonHandler does nothing here; subclasses override it to handle the remaining
 * reply codes.
 */
package com.jd.app.reader.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.jd.app.reader.login.regist.LGForgetPasswordActivity;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.weltetia.app.reader.res.dialog.DialogHelper;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.DeviceInfo;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ToastUtils;

import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;

/**
 * 通用登录错误处理类
 */
public class LoginFailHandler extends LoginFailProcessor {

    /**
     * Used as the component context for every Intent and as the owner of the dialogs shown by
     * onSendMsg and onSendMsgWithoutDialog.
     */
    private final Context context;
    /**
     * Read only by the onSendMsg dialog listener, which acts on a click only while isCancelled()
     * returns true.
     */
    private IntervalTimer clickGuard = new IntervalTimer();

    public LoginFailHandler(Context context) {
        this.context = context;
    }

    /**
     * 处理账号不存在
     */
    @Override
    public void accountNotExist(FailResult result) {
        // An unknown account only clears loading here and shows no message.
        hideLoading();
    }

    /**
     * 跳转找回密码页
     */
    @Override
    public final void getBackPassword(FailResult result) {
        // Opens the password recovery screen; nothing from the FailResult is passed to it.
        Intent intent = new Intent(context, LGForgetPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        hideLoading();
    }

    /**
     * Toasts the reply code and message joined by a space, so code 5 with message "x" shows "5 x".
     * A null result only hides loading.
     */
    @Override
    public void handle0x6a(FailResult result) {
        hideLoading();
        if (result != null) {
            String content = result.getReplyCode() + " " + result.getMessage();
            showToast(content);
        }
    }

    /**
     * Uses the same code-plus-message toast as handle0x6a.
     */
    @Override
    public void handle0x64(FailResult result) {
        hideLoading();
        if (result != null) {
            String content = result.getReplyCode() + " " + result.getMessage();
            showToast(content);
        }

    }
    /**
     * Uses the same code-plus-message toast as handle0x6a.
     */
    @Override
    public void handle0x8(FailResult result) {
        hideLoading();
        if (result != null) {
            String content = result.getReplyCode() + " " + result.getMessage();
            showToast(content);
        }

    }

    /**
     * 处理错误码 0x77 到 0x7a 之间的情况：有跳转地址时打开风险验证页，否则提示信息
     */
    @Override
    public final void handleBetween0x77And0x7a(FailResult result) {
        hideLoading();
        String msg = result.getMessage();
        // These empty defaults send a failure without a JumpResult into the toast branch below.
        String url = "";
        String token = "";
        JumpResult jumpResult = result.getJumpResult();
        if (null != jumpResult) {
            url = jumpResult.getUrl();
            token = jumpResult.getToken();
        }
        // TextUtils.isEmpty treats null and "" alike, so a JumpResult whose URL is missing also
        // only toasts the message.
        if (TextUtils.isEmpty(url)) {
            showToast(msg);
            return;
        }
        // Exceptions from starting the activity are printed and swallowed, so the failure path
        // does not throw.
        try {
            openRiskVerifyPage(url, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same code-plus-message toast as handle0x6a.
     */
    @Override
    public void handleBetween0x7bAnd0x7e(FailResult result) {
        hideLoading();
        if (result != null) {
            String content = result.getReplyCode() + " " + result.getMessage();
            showToast(content);
        }
    }

    /**
     * 通用短信发送（有提示框）处理
     */
    @Override
    public final void onSendMsg(FailResult result) {
        hideLoading();
        // Without a JumpResult the message is only toasted; otherwise the user confirms before the
        // SMS verification page opens.
        JumpResult jumpResult = result.getJumpResult();
        if (jumpResult == null) {
            showToast(result.getMessage());
            return;
        }
        final String url = jumpResult.getUrl();
        final String token = jumpResult.getToken();

        // The listener captures url and token; the positive button turns them into a return URL
        // through buildReturnUrl and opens the risk page with it.
        DialogHelper.showConfirmDialog(context, "提示", result.getMessage(), "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pressType) {
                if (!clickGuard.isCancelled()) {
                    return;
                }
                if (pressType == DialogInterface.BUTTON_NEGATIVE) {

                } else if (pressType == DialogInterface.BUTTON_POSITIVE) {
                    String returnurl = buildReturnUrl(url, token);
                    openRiskVerifyPage(returnurl, "sms");
                }
                // Both buttons reach the dismissal; any exception it throws is printed and
                // ignored.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty hook for reply codes that the SDK routes to the generic path; the subclasses in
     * PhoneLoginPresenter override it and call super first.
     */
    @Override
    public void onCommonHandler(FailResult result) {

    }

    /**
     * 通用跳转页面处理
     */
    @Override
    public void onSendMsgWithoutDialog(FailResult result) {
        hideLoading();
        // Both branches below build a page from the JumpResult's URL and token, so without one
        // only a fixed retry message is shown.
        if (result == null || result.getJumpResult() == null) {
            showToast("参数异常，登录失败，请稍后再试。");
            return;
        }
        final JumpResult jumpResult = result.getJumpResult();
        final String url = jumpResult.getUrl();
        final String token = jumpResult.getToken();
        String msg = result.getMessage();
        // Reply code -126 asks the user first and, on the positive button, opens a titled page
        // whose returnurl is an app deep link. Any other code opens the page at once, with an
        // empty title and callback.
        if (result.getReplyCode() == -126) {
            DialogHelper.showDialog(context, msg, "继续", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed for every button before the button is checked.
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        openWebPage("绑定手机号", url, token, "openapp.jdreadermobile://JDAccountBindPhoneNumber");
                    }
                }
            });
        } else {
            openWebPage("", url, token, "");
        }
    }

    /**
     * Overridable hook that the failure handlers call; it is empty by default.
     */
    protected void hideLoading() {

    }


    /**
     * Uses a fixed risk-verification title; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start the screen.
     */
    private void openRiskVerifyPage(String url, String method) {
        Intent intent = new Intent(context, LGBindWebActivity.class);
        intent.putExtra("title", "风险用户认证");
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Assumes url has no query part yet, because the parameters are joined after a '?' and are not
     * URL-encoded. The account value is always empty.
     */
    private void openWebPage(String title, String url, String token, String callback) {
        String platform = "android";
        String osVersion = Build.VERSION.RELEASE;
        String version = DeviceInfo.getVersionName();
        String deviceId = DeviceUtils.getUuid();
        String userName = "";

        // Values are inserted as they are. For example, url U, token T and callback C give
        // "U?appid=459&show_title=&client_type=android&os_version=…&app_client_ver=<version
        // name>&uuid=…&account=&token=T&returnurl=C".
        url = String.format("%1$s?appid=%2$s&show_title=%3$s&client_type=%4$s&os_version=%5$s&app_client_ver=%6$s&uuid=%7$s&account=%8$s&token=%9$s&returnurl=%10$s", url, (short) 459, "", platform, osVersion, version, deviceId, userName, token, callback);
        Intent intent = new Intent(context, LGBindWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Goes through the throttled helper with the application context rather than the stored
     * context.
     */
    private void showToast(String msg) {
        ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), msg);
    }

    private String buildReturnUrl(String url, String token) {
        short appId = WJLoginManager.getClientInfo().getDwAppID();
        return String.format("%1$s?appid=%2$s&token=%3$s&returnurl=openapp.jdreadermobile://communication", url, appId, token);
    }

}
