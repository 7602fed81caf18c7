/*
 * Runs a campus sign-up screen where the user enters a phone number, requests a verification code,
 * types the code and a real name, and submits them together with the college id and sno taken from
 * the launching intent. Text watchers on the three fields post messages to a weakly referenced
 * handler. The handler toggles the phone clear icon and enables the confirm button only while all
 * fields pass validation. A successful SignUpRequest stores the returned pin and team id in
 * UserManager, logs in through LoginProxy and opens the main activity. onCreate must run initData
 * before initViews, because the watchers post to the handler that initData creates.
 */
package com.jd.app.reader.login.campus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.jd.app.reader.login.callback.LoginListener;
import com.jd.app.reader.login.event.SendCodeRequest;
import com.jd.app.reader.login.event.SignUpRequest;
import com.jd.app.reader.login.view.ProgressHud;
import com.jd.app.reader.login.LoginProxy;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.login.LoginInfoResultEntity;
import com.weltetia.app.reader.data.entity.login.SendVerifyCodeResultEntity;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.event.PersonalRefreshEvent;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.util.CountDownBuilder;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ValidateUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the back, get-code, clear-phone and confirm views; onClick routes
 * each one by view id, and the activity also passes itself as the context of the request
 * callbacks.
 */
public class SignUpCampusActivity extends BaseActivity implements View.OnClickListener, CampusCallback {
    // Handler message codes
    private static final int MSG_PHONE_CHANGED = 782;
    /**
     * These two values are the distinct what codes SignUpHandler switches on; the phone watcher
     * posts both, the other two watchers post only the input code.
     */
    private static final int MSG_INPUT_CHANGED = 994;

    private ImageView backButton;
    private ProgressHud progressHud;
    private EditText phoneEt;
    private ImageView phoneCleanIv;
    private EditText verificationCodeEt;
    private TextView getVerificationCodeTv;
    private EditText realNameEt;
    private TextView confirmBtn;
    private CountDownBuilder countDownBuilder;
    /**
     * Hold the text most recently read from the fields; every watcher pass, validation or request
     * overwrites them, and the login success callback reads phone from here when it saves the
     * account.
     */
    private String phone, code, realName;
    /**
     * Both are copied from intent extras in initData and sent unchanged: selectedCollegeId goes
     * into the code request and the sign-up request, sno only into the sign-up request.
     */
    private String selectedCollegeId, sno;
    /**
     * Each instance has its own handler. initData creates it in onCreate.
     */
    private Handler uiHandler;


    /**
     * Re-reads all three fields and enables confirm only when phone and code are non-empty and
     * valid and the name is non-empty; for example, a valid phone and code with an empty name
     * leaves the button disabled.
     */
    private void onInputChanged() {
        phone = phoneEt.getText().toString();
        code = verificationCodeEt.getText().toString();
        realName = realNameEt.getText().toString();

        if (!StringUtil.isEmpty(phone) && ValidateUtil.isValidPhone(phone) &&
                !StringUtil.isEmpty(code) && ValidateUtil.isValidVerifyCode(code) &&
                !StringUtil.isEmpty(realName)) {
            setConfirmEnabled(true);
        } else {
            setConfirmEnabled(false);
        }


    }

    /**
     * Dismisses only when a hud exists and is showing; an exception from dismiss is printed
     * instead of thrown, so late request callbacks cannot crash the screen here.
     */
    private void dismissProgress() {
        if (progressHud != null && progressHud.isShowing()) {
            try {
                progressHud.dismiss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * When StringUtil.isEmpty reports the college id empty, finish() is called, but the rest of
     * onCreate, including initViews, still runs.
     */
    private void initData() {
        countDownBuilder = CountDownBuilder.create();
        uiHandler = new SignUpHandler(this);
        if (getIntent() != null) {
            selectedCollegeId = getIntent().getStringExtra("selectedCollegeIdKey");
            if (StringUtil.isEmpty(selectedCollegeId)) {
                finish();
            }
            sno = getIntent().getStringExtra("snoKey");

            getIntent().getStringExtra("selectedCollegeIdKey");
        }


    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.backBtn);
        ImageView accountImg = (ImageView) findViewById(R.id.accountImg);
        phoneEt = (EditText) findViewById(R.id.loginCampusPhoneEt);
        phoneCleanIv = (ImageView) findViewById(R.id.loginCampusPhoneCleanIv);
        verificationCodeEt = (EditText) findViewById(R.id.loginCampusVerificationCodeEt);
        ImageView verificationCodeCleanIv = (ImageView) findViewById(R.id.loginCampusVerificationCodeCleanIv);
        getVerificationCodeTv = (TextView) findViewById(R.id.loginCampusGetVerificationCodeTv);
        TextView realNameMarkTv = (TextView) findViewById(R.id.signUpCampusRealNameMarkTv);
        realNameEt = (EditText) findViewById(R.id.signUpCampusRealNameEt);
        ImageView realNameCleanIv = (ImageView) findViewById(R.id.loginCampusRealNameCleanIv);
        confirmBtn = (TextView) findViewById(R.id.loginCampusConfirmBtn);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.item_detail_container);

        // The button starts unclickable; setConfirmEnabled, called only from onInputChanged, is
        // what makes it clickable.
        confirmBtn.setClickable(false);
        backButton.setOnClickListener(this);
        getVerificationCodeTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        phoneCleanIv.setOnClickListener(this);

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posting defers the work to the handler's looper, and the two messages run in the
                // order sent, so the clear icon is updated before the confirm state is recomputed.
                uiHandler.sendEmptyMessage(MSG_PHONE_CHANGED);
                uiHandler.sendEmptyMessage(MSG_INPUT_CHANGED);
            }
        });

        verificationCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                uiHandler.sendEmptyMessage(MSG_INPUT_CHANGED);
            }
        });

        realNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                uiHandler.sendEmptyMessage(MSG_INPUT_CHANGED);
            }
        });


    }


    /**
     * Dismisses any hud that is still showing before creating a new one. The cancel listener reads
     * the progressHud field when it fires, so it acts on whichever hud is current at that moment.
     */
    private void showProgress() {
        if (progressHud != null && progressHud.isShowing()) {
            try {
                progressHud.dismiss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        progressHud = ProgressHud.createAndShow(this,
                "注册中...", true, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (progressHud.isShowing()) {
                            try {
                                progressHud.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Re-validates instead of trusting the button state, in the order phone, code, name; the first
     * failure shows a toast and returns, so at most one message appears per tap.
     * ClickGuard.canClick() returning false skips the tap entirely.
     */
    private void doSignUp() {
        if (!ClickGuard.canClick()) {
            return;
        }

        phone = phoneEt.getText().toString();
        // 检验手机号
        if (StringUtil.isEmpty(phone)) {
            ToastUtils.showToastThrottled(getApplication(), "手机号不能为空");
            return;
        }
        if (!ValidateUtil.isValidPhone(phone)) {
            ToastUtils.showToastThrottled(getApplication(), "手机号不正确，请重新输入");
            return;
        }

        code = verificationCodeEt.getText().toString();
        // 检验验证码
        if (StringUtil.isEmpty(code)) {
            ToastUtils.showToastThrottled(getApplication(), "验证码不能为空");
            return;
        }

        if (!ValidateUtil.isValidVerifyCode(code)) {
            ToastUtils.showToastThrottled(getApplication(), "验证码格式不正确，请重新输入");
            return;
        }

        realName = realNameEt.getText().toString();
        // 检验姓名
        if (StringUtil.isEmpty(realName)) {
            ToastUtils.showToastThrottled(getApplication(), "姓名不能为空");
            return;
        }


        // The sign-up request carries the typed phone, code and name plus the two intent values;
        // the callback is built with this activity.
        DataRequest dataRequest = new SignUpRequest(phone, code, selectedCollegeId, sno, realName);
        dataRequest.setCallBack(new SignUpRequest.SignUpCallback(this) {
            @Override
            public void onSuccess(LoginInfoResultEntity.LoginInfoEntity entity) {
                // The pin and team id from the sign-up response are stored in UserManager before
                // LoginProxy.login starts.
                UserManager.getInstance().setPin(entity.getGhostPin());
                UserManager.getInstance().setTeamId(entity.getTeamId());
                LoginProxy.login(new LoginListener() {
                    @Override
                    public void onError(String errorMessage, String failCode) {
                        // Both login outcomes dismiss the hud, since the sign-up success path does
                        // not.
                        dismissProgress();
                        ToastUtils.showToastThrottled(getApplication(), "自动登录失败");
                    }

                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        // Only after the automatic login succeeds is the phone saved as the
                        // current sign-in account and a PersonalRefreshEvent with 0 posted.
                        SpUtils.put(getApplication(), SpKey.CURRENT_SIGN_IN_ACCOUNT, phone);
                        EventBus.getDefault().post(new PersonalRefreshEvent(0));
                        ToastUtils.showToastThrottled(getApplication(), "注册成功");
                        Bundle bundle = new Bundle();
                        bundle.putInt("tableIndex", 1);
                        // Opens the main activity with tableIndex 1 in the bundle and
                        // FLAG_ACTIVITY_CLEAR_TOP, then finishes this screen.
                        ActivityLauncher.startActivity(SignUpCampusActivity.this, ActivityTag.JD_MAIN_ACTIVITY, bundle,
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SignUpCampusActivity.this.finish();
                    }
                }, false);

            }

            @Override
            public void onFail(int status, String msg) {
                dismissProgress();
                // A status below 200 gets the generic failure toast and any other status shows the
                // server message; for example, status 0 shows the generic text and 400 shows msg.
                if (status < 200) {
                    ToastUtils.showToastThrottled(getApplication(), "注册失败");
                } else {
                    ToastUtils.showToastThrottled(getApplication(), msg);
                }
            }
        });
        RequestDispatcher.execute(dataRequest);
        // The hud is shown after dispatch and is dismissed in onFail or in one of the login
        // callbacks.
        showProgress();

    }

    /**
     * Trims before checking, so input made only of spaces, such as "  ", becomes empty and hides
     * the clear icon; non-empty input makes the icon visible only if it is not already.
     */
    private void onPhoneChanged() {
        try {
            phone = phoneEt.getText().toString().trim();
            if (StringUtil.isEmpty(phone)) {
                phoneCleanIv.setVisibility(View.GONE);
                return;
            }
            if (phone.length() == 0 && phoneCleanIv.getVisibility() != View.GONE) {
                phoneCleanIv.setVisibility(View.GONE);
            } else if (phone.length() > 0 && phoneCleanIv.getVisibility() != View.VISIBLE) {
                phoneCleanIv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Setting the text to empty fires the phone watcher, whose queued messages run onPhoneChanged
     * and onInputChanged and so also disable the confirm button.
     */
    public void clearPhone() {
        phone = "";
        phoneEt.setText(phone);
        phoneCleanIv.setVisibility(View.GONE);

    }

    public void goBack() {
        finish();
    }

    /**
     * Validates only the phone, in the same way as doSignUp, before sending the code request with
     * the selected college id; on success the code field takes focus and the countdown starts.
     */
    public void requestVerifyCode() {
        if (!ClickGuard.canClick()) {
            return;
        }
        phone = phoneEt.getText() != null ? phoneEt.getText().toString() : "";
        //校验手机号码
        if (StringUtil.isEmpty(phone)) {
            ToastUtils.showToastThrottled(getApplication(), "手机号不能为空");
            return;
        }
        if (!ValidateUtil.isValidPhone(phone)) {
            ToastUtils.showToastThrottled(getApplication(), "手机号不正确，请重新输入");
            return;
        }

        DataRequest dataRequest = new SendCodeRequest(phone, selectedCollegeId, 0);
        dataRequest.setCallBack(new SendCodeRequest.SendCodeCallback(this) {
            @Override
            public void onSuccess(SendVerifyCodeResultEntity.SendVerifyCodeEntity entity) {
                ToastUtils.showToastThrottled(getApplication(), "验证码发送成功");
                verificationCodeEt.requestFocus();
                startCountDown();
            }

            @Override
            public void onFail(int status, String errMsg) {
                // A status below 200 replaces the server text with a generic retry message before
                // the toast is shown.
                if (status < 200) {
                    errMsg = "验证码发送失败，请稍后再试";
                }
                ToastUtils.showToastThrottled(getApplication(), errMsg);
            }
        });
        RequestDispatcher.execute(dataRequest);

    }


    /**
     * Creates the builder lazily if needed and configures a 60000 ms run with 1000 ms ticks. Each
     * tick shows millisUntilFinished / 1000 with integer division, so 59400 ms displays as "59s".
     * The label becomes unclickable right after start, and only onFinish makes it clickable again
     * and restores its text and color.
     */
    public void startCountDown() {
        if (countDownBuilder == null) {
            countDownBuilder = CountDownBuilder.create();
        }
        countDownBuilder.setMillisInFuture(60 * 1000);
        countDownBuilder.setCountDownInterval(1000);
        countDownBuilder.setOnTickListener(new CountDownBuilder.OnTickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerificationCodeTv.setTextColor(getResources().getColor(R.color.color_93918c));
                getVerificationCodeTv.setText(String.format("%ds", millisUntilFinished / 1000));
            }
        });
        countDownBuilder.setOnFinishListener(new CountDownBuilder.OnFinishListener() {
            @Override
            public void onFinish() {
                getVerificationCodeTv.setTextColor(getResources().getColor(R.color.tob_text_blue_color));
                getVerificationCodeTv.setText(R.string.login_campus_get_verification_code_str);
                getVerificationCodeTv.setClickable(true);
            }
        });
        countDownBuilder.start();
        getVerificationCodeTv.setClickable(false);
    }

    public void onConfirmClick() {
        doSignUp();
    }


    @Override
    public void onClick(View view) {
        // Unmatched ids are ignored.
        int id = view.getId();
        if (id == R.id.backBtn) {
            goBack();
        } else if (id == R.id.loginCampusGetVerificationCodeTv) {
            requestVerifyCode();
        } else if (id == R.id.loginCampusPhoneCleanIv) {
            clearPhone();
        } else if (id == R.id.loginCampusConfirmBtn) {
            onConfirmClick();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_campus);
        initData();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Keeps clickability and background in step: blue background when enabled, the normal
     * background when disabled.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmBtn.setClickable(true);
            confirmBtn.setBackgroundResource(R.drawable.common_login_btn_blue);
        } else {
            confirmBtn.setClickable(false);
            confirmBtn.setBackgroundResource(R.drawable.common_btn_nor);
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep it
     * reachable; handleMessage drops a message once the referent has been collected and ignores
     * any unknown what value.
     */
    private static class SignUpHandler extends Handler {
        WeakReference<SignUpCampusActivity> activityRef;

        public SignUpHandler(SignUpCampusActivity signUpCampusActivity) {
            this.activityRef = new WeakReference<>(signUpCampusActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SignUpCampusActivity signUpCampusActivity = activityRef.get();
            if (signUpCampusActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PHONE_CHANGED:
                    signUpCampusActivity.onPhoneChanged();
                    break;
                case MSG_INPUT_CHANGED:
                    signUpCampusActivity.onInputChanged();
                    break;

            }
        }
    }
}
