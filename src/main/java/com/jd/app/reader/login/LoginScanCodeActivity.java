/*
 * Confirms a scanned login QR code with the login SDK, and lets the user who is already signed in
 * approve or cancel that login. onCreate reads the code from the "key" intent extra and at once
 * calls confirmQRCodeScanned. Any failure goes through showScanError, which sets scanFailed so the
 * commit button then just closes the screen. onCommit sends the approval using either the SDK's
 * stored session or explicit A2 and pin values, and falls back to LoginActivity when neither is
 * available. On success it posts LoginSuccessEvent on the default EventBus and finishes.
 */
package com.jd.app.reader.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.base.BaseTopBarActivity;
import com.weltetia.app.reader.tools.event.LoginSuccessEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.jd.app.reader.login.utils.WJLoginManager;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.QRCodeScannedResult;

import org.greenrobot.eventbus.EventBus;

public class LoginScanCodeActivity extends BaseTopBarActivity {

    private TextView scanActionText;
    private TextView scanTipText;

    /**
     * Read from the "key" intent extra in onCreate; a null or empty value makes confirmScanCode
     * and onCommit show the QR error instead of calling the SDK.
     */
    private String scanCode;
    private byte scanType;
    /**
     * Once true, onCommit finishes the activity rather than sending the approval; nothing in this
     * class resets it.
     */
    private boolean scanFailed = false;

    /**
     * Shows the message in the tip text, relabels the action button as a rescan prompt and flags
     * the scan as failed. It is called for empty codes and for SDK failures, except a null
     * FailResult and the reply codes that lead to LoginActivity.
     */
    private void showScanError(String msg)
    {
        scanTipText.setText(msg);
        scanActionText.setText("重新扫描");
        scanFailed = true;
    }

    /**
     * Reports the scanned code to the SDK. The success callback does nothing, so the screen stays
     * ready for onCommit, while failures are mapped to messages.
     */
    private void confirmScanCode()
    {
        if (TextUtils.isEmpty(scanCode))
        {
            showScanError("二维码错误，请重新扫描");
            return;
        }

        WJLoginManager.getLoginHelper().confirmQRCodeScanned(scanCode, new OnDataCallback<QRCodeScannedResult>() {
            @Override
            public void onSuccess(QRCodeScannedResult qrCodeScannedResult) {

            }

            @Override
            public void onFail(FailResult failResult) {
                if (failResult == null)
                {
                    ToastUtils.showToastThrottled(getApplication(), "验证token失败，未知错误。");
                    return;
                }

                byte replyCode = failResult.getReplyCode();
                QRCodeScannedResult qrCodeScannedResult = failResult.getQrCodeScannedResult();

                if (qrCodeScannedResult != null)
                {
                    qrCodeScannedResult.getButtonTip();
                    scanType = qrCodeScannedResult.getType();
                }

                // Reply codes 1, 54 and 55 each get their own message, and any other code falls
                // through to the generic text below; for example, a reply of 2 shows the same text
                // as 1.
                switch (replyCode)
                {
                    case 1:
                        showScanError( "二维码错误，请重新扫描");
                        return;
                    case 54:
                        showScanError( "二维码无效，请重新扫描");
                        return ;
                    case 55:
                        showScanError( "二维码已过期，请重新扫描");
                        return;
                }

                showScanError( "二维码错误，请重新扫描");
            }

            @Override
            public void onError(ErrorResult errorResult) {
                showScanError("二维码错误，请重新扫描");
            }
        });
    }

    private void goToLogin()
    {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
    /**
     * Cancels the login for this code and closes the screen at once, without waiting for the
     * callback, whose branches are empty.
     */
    public void onCancel(View view)
    {
        WJLoginManager.getLoginHelper().cancelQRCodeLogined(scanCode, new OnCommonCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(FailResult failResult) {

            }

            @Override
            public void onError(ErrorResult errorResult) {

            }
        });

        finish();
    }
    /**
     * Approves the pending login for scanCode; after a failed scan the button acts as a plain
     * close.
     */
    public void onCommit(View view) {
        if (scanFailed)
        {
            finish();
            return;
        }

        if (TextUtils.isEmpty(scanCode))
        {
            showScanError( "二维码错误，请重新扫描");
            return;
        }

        OnCommonCallback checkQRCode = new OnCommonCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showToastThrottled(getApplication(), "登录成功");
                EventBus.getDefault().post(new LoginSuccessEvent());
                finish();
            }

            @Override
            public void onFail(FailResult failResult) {
                if (failResult == null)
                {
                    ToastUtils.showToastThrottled(getApplication(), "onFail");
                    return;
                }

                byte replyCode = failResult.getReplyCode();

                QRCodeScannedResult qrCodeScannedResult = failResult.getQrCodeScannedResult();

                if (qrCodeScannedResult != null)
                {
                    qrCodeScannedResult.getButtonTip();
                }

                // Same mapping as in confirmScanCode, plus codes 11 to 14, which replace this
                // screen with LoginActivity instead of showing an error.
                switch (replyCode)
                {
                    case 1:
                        showScanError( "二维码错误，请重新扫描");
                        return;
                    case 54:
                        showScanError( "二维码无效，请重新扫描");
                        return;
                    case 55:
                        showScanError("二维码已过期，请重新扫描");
                        return;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        goToLogin();
                        return;
                }

                showScanError( "二维码错误，请重新扫描");
            }

            @Override
            public void onError(ErrorResult errorResult) {
                showScanError( "二维码错误，请重新扫描");
            }
        };

        // Prefers the SDK's stored session. Otherwise it passes A2 and pin explicitly when both
        // are non-empty. With neither, the user must log in first, so the screen is replaced by
        // LoginActivity.
        if (WJLoginManager.getLoginHelper().isExistsA2()) {
            WJLoginManager.getLoginHelper().confirmQRCodeLogined(scanCode, checkQRCode);
        } else if (!TextUtils.isEmpty(WJLoginManager.getLoginHelper().getA2()) && !TextUtils.isEmpty(WJLoginManager.getLoginHelper().getPin())) {
            WJLoginManager.getLoginHelper().confirmQRCodeLogined(scanCode, WJLoginManager.getLoginHelper().getA2(), WJLoginManager.getLoginHelper().getPin(), checkQRCode);
        } else {
            goToLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_scancode_layout);

        getTopBar().setTitle("扫描登录");

        // The code and both views must be set before confirmScanCode runs below, because its error
        // path writes to the views.
        scanCode = getIntent().getStringExtra("key");
        scanActionText = findViewById(R.id.login_scan_code_text);
        scanTipText = findViewById(R.id.login_scan_code_tip);

        confirmScanCode();
    }

    @Override
    public void onLeftClick(View v) {finish();}

    @Override
    public void onRightClick(View v) {

    }
}
