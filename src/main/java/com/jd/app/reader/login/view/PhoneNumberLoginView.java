/*
 * Drives the phone-number login form: it inflates a layout of phone, SMS code and optional
 * password fields, keeps the clear buttons, the send-code button and the login button in step with
 * the text, and hands input to a PhoneLoginPresenter. The presenter answers through
 * presenterCallback. That callback starts the resend countdown, shows or hides the password row
 * and the login button, reveals the agreement view for an unregistered number, and forwards
 * loading and login-success events to the LoginEventListener. The countdown timer and the
 * codeCountingDown flag are shared with the phone watcher, so typing cannot re-enable the send
 * button mid-countdown. Until the host calls setEventListener and setRegisterProctorView, the
 * events meant for them are dropped by null checks.
 */
package com.jd.app.reader.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.login.PhoneLoginPresenter;
import com.jd.verify.View.VerifyView;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.SimpleTextWatcher;
import com.weltetia.app.reader.tools.sp.SpHelper;
import com.weltetia.app.reader.tools.sp.UserKey;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.RapidClickGuard;

import java.util.Locale;

public class PhoneNumberLoginView extends LinearLayout {
    private EditText phoneInput;
    private View phoneClearButton;
    private TextView sendCodeButton;
    private View verifyCodeClearButton;
    private EditText verifyCodeInput;
    private RelativeLayout passwordLayout;
    private EditText passwordInput;
    private View passwordClearButton;
    private View passwordToggleButton;
    private TextView loginButton;
    private VerifyView verifyView;
    private RegistrationAgreementView agreementView;
    private LoginEventListener eventListener;
    private PhoneLoginPresenter presenter;
    private CodeCountDownTimer countDownTimer;
    /**
     * True from the first tick of a countdown until onFinish; while set, phoneWatcher leaves the
     * send button's enabled state alone.
     */
    private boolean codeCountingDown = false;
    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * setupListeners hands it to the presenter.
     */
    private PhoneLoginPresenter.PhoneLoginView presenterCallback = new PhoneLoginPresenter.PhoneLoginView() {

        @Override
        public void onCountdown(int seconds) {
            // Moves focus to the code field so the user can type the SMS code as soon as it is
            // sent.
            verifyCodeInput.requestFocus();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Seconds become milliseconds with a one-second tick, e.g. 60 gives a 60000 ms timer
            // that ticks about every 1000 ms; any earlier timer was cancelled above, so only one
            // timer updates the button.
            countDownTimer = new CodeCountDownTimer(seconds * 1000, 1000);
            countDownTimer.start();
            sendCodeButton.setEnabled(false);
            // Sets the label at once; the timer's ticks then take over the text.
            sendCodeButton.setText("重新发送（" + seconds + "s）");
        }

        @Override
        public void showSendingLoading(boolean show) {
            if (eventListener != null) {
                eventListener.onWaitChanged(show);
            }
        }

        @Override
        public void showVerifyButton(boolean show) {
            // Re-enabling restores the initial label, while disabling only stops a running
            // countdown and leaves its current label in place.
            sendCodeButton.setEnabled(show);
            if (show) {
                sendCodeButton.setText("获取验证码");
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }

        @Override
        public void showVerifyLoading(boolean show) {
            // The password row's visibility follows this flag, which also switches the login click
            // between password and SMS login.
            setSettingPasswordLayoutVisibility(show);
        }

        @Override
        public void setCaptchaPassed(boolean passed) {
            // The login button is shown only after the presenter reports the captcha as passed.
            loginButton.setVisibility(passed ? VISIBLE : GONE);
        }

        @Override
        public void onPhoneNotRegistered() {
            if (agreementView != null) {
                agreementView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onLoginSuccess() {
            if (eventListener != null) {
                eventListener.onRequestUserInfo();
            }
        }

        @Override
        public void showLoginLoading(boolean show) {
            if (eventListener != null) {
                eventListener.onLoadingChanged(show);
            }
        }
    };

    /**
     * Mirrors the password row's visibility; read by the login click and by
     * updateLoginButtonState.
     */
    private boolean passwordLayoutVisible;

    private String getVerifyCode() {
        return verifyCodeInput.getText().toString().trim();
    }

    public VerifyView getVerifyView() {
        return verifyView;
    }

    /**
     * An inner class, so its ticks can update the enclosing view's send button and
     * codeCountingDown flag.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            PhoneNumberLoginView.this.codeCountingDown = true;
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(false);
                // Remaining time is rounded up to whole seconds, e.g. 59400 ms left gives 59.4 and
                // shows 60, so the label never reads 0 while time remains.
                sendCodeButton.setText(String.format(Locale.CHINA, "重新发送(%.0fs)", Math.ceil(millisUntilFinished / 1000f)));
            }
        }

        @Override
        public void onFinish() {
            PhoneNumberLoginView.this.codeCountingDown = false;
            if (sendCodeButton != null) {
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // CountDownTimer.cancel does not call onFinish, so it is called by hand here to clear
        // codeCountingDown and restore the send button before the timer is dropped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    public PhoneNumberLoginView(Context context) {
        this(context, null);
    }

    public PhoneNumberLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneNumberLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates into this view as parent, so the views found below are children of this
        // LinearLayout.
        inflate(context, R.layout.login_verification_code_login, this);
        phoneInput = findViewById(R.id.tvPhoneNumberInput);
        phoneClearButton = findViewById(R.id.mClearPhoneNumberImg);
        sendCodeButton = findViewById(R.id.tv_getSMSVerificationCode);
        verifyCodeClearButton = findViewById(R.id.ivClearSMSVerificationCodeImg);
        verifyCodeInput = findViewById(R.id.tv_sms_verification_code_input);
        passwordLayout = findViewById(R.id.phone_login_set_password_layout);
        passwordInput = findViewById(R.id.set_password_input);
        passwordClearButton = findViewById(R.id.clear_set_password);
        passwordToggleButton = findViewById(R.id.show_set_password);
        loginButton = findViewById(R.id.phone_login_loginBtn);
        verifyView = findViewById(R.id.verifyView);
        // The presenter is given the verify view from this layout, and its callbacks are wired in
        // setupListeners.
        presenter = new PhoneLoginPresenter(context, verifyView);
        setupListeners();
        // Prefills the last saved phone number after the listeners are attached, so phoneWatcher
        // runs on it and sets the clear and send buttons; with no saved value the field stays
        // empty and sending stays disabled.
        setPhoneNumber(SpHelper.getString(context, UserKey.USER_PHONE_NUMBER, ""));

    }

    public void setEventListener(LoginEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setPhoneNumber(String phone) {
        phoneInput.setText(phone);
        Editable text = phoneInput.getText();
        // Puts the cursor after the last character of the set number.
        phoneInput.setSelection(text.length());
    }

    public void setRegisterProctorView(RegistrationAgreementView registrationAgreementView) {
        this.agreementView = registrationAgreementView;
        if (agreementView != null) {
            agreementView.setOnClick(new RegistrationAgreementView.AgreeListener() {
                @Override
                public void onAgree() {
                    // Waits 100 ms, then makes the code field focusable, focuses it and opens the
                    // soft keyboard.
                    verifyCodeInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyCodeInput.setFocusable(true);
                            verifyCodeInput.setFocusableInTouchMode(true);
                            verifyCodeInput.requestFocus();
                            KeyboardUtils.showSoftInput(verifyCodeInput, getContext());
                        }
                    }, 100);
                }
            });
        }
    }

    private void setupListeners() {
        phoneInput.addTextChangedListener(phoneWatcher);
        phoneClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
                phoneInput.requestFocus();
            }
        });
        sendCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that RapidClickGuard reports as too fast are ignored, so a quick double tap
                // submits the number once.
                if (RapidClickGuard.isRapidClick()) return;
                presenter.submitPhone(phoneInput.getText().toString().trim());
            }
        });

        verifyCodeInput.addTextChangedListener(verifyCodeWatcher);
        verifyCodeClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
                verifyCodeInput.requestFocus();
            }
        });

        passwordInput.addTextChangedListener(passwordWatcher);
        passwordClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
                passwordInput.requestFocus();
            }
        });
        passwordToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path follows the password row: when it is visible, the trimmed phone and the
                // untrimmed password go to the presenter; otherwise only the trimmed SMS code is
                // sent.
                if (passwordLayoutVisible) { //密码登录
                    presenter.loginWithPassword(phoneInput.getText().toString().trim(), passwordInput.getText().toString());
                } else {
                    presenter.loginWithSms(getVerifyCode());
                }
            }
        });

        presenter.setViewCallback(presenterCallback);
    }

    public void setSettingPasswordLayoutVisibility(boolean on) {
        if (on) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
        passwordLayoutVisible = on;
        updateLoginButtonState();
        // Focus is requested through post, so it runs after the current work on the UI thread; it
        // runs whether the row was shown or hidden.
        passwordInput.post(new Runnable() {
            @Override
            public void run() {
                passwordInput.requestFocus();
            }
        });
    }

    private boolean passwordVisible = false;

    /**
     * Swaps between plain and masked display along with the eye icon, then flips passwordVisible
     * so the next tap reverses it.
     */
    private void togglePasswordVisibility() {
        if (!passwordVisible) {
            passwordToggleButton.setBackgroundResource(R.mipmap.login_display_password_icon);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggleButton.setBackgroundResource(R.mipmap.login_hide_password_icon);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordVisible = !passwordVisible;
        Editable text = passwordInput.getText();
        // Moves the cursor back to the end of the password after the display change.
        if (text instanceof Spannable) {
            Selection.setSelection(text, text.length());
        }
    }

    /**
     * Login is enabled only when the trimmed phone and the trimmed SMS code are both non-empty
     * and, if the password row is shown, the untrimmed password is 6 to 20 characters long. For
     * example, a 5-character password disables the button and a 6-character one enables it. The
     * background drawable follows the enabled state.
     */
    private void updateLoginButtonState() {
        Editable verifyCodeText = verifyCodeInput.getText();
        Editable phoneText = phoneInput.getText();
        if (verifyCodeText.toString().trim().length() > 0 && phoneText.toString().trim().length() > 0) {
            Editable passwordText = passwordInput.getText();
            int len = passwordText.toString().length();
            if (passwordLayoutVisible && (len < 6 || len > 20)) {
                loginButton.setEnabled(false);
                loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_nor));
            } else {
                loginButton.setEnabled(true);
                loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_sel));
            }
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_nor));
        }
    }

    private TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The clear button appears only while the field has text.
            if (s.length() > 0) {
                passwordClearButton.setVisibility(View.VISIBLE);
            } else {
                passwordClearButton.setVisibility(View.GONE);
            }
            updateLoginButtonState();
        }
    };

    //输入手机号码时实时检测规则
    private TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The login state is rechecked first, before the countdown check below can return
            // early.
            updateLoginButtonState();
            final String checkStr = s.toString();
            if (s.length() > 0) {
                phoneClearButton.setVisibility(View.VISIBLE);
            } else {
                phoneClearButton.setVisibility(View.GONE);
            }
            // During a countdown the send button stays disabled whatever is typed; the timer's
            // onFinish re-enables it.
            if (codeCountingDown) return;
            if (TextUtils.isEmpty(checkStr)) {
                sendCodeButton.setEnabled(false);
            } else {
                // The first character picks the rule. A leading 0 caps input at 12 characters and
                // enables sending only at exactly 12, and a leading 1 caps it at 11 and needs
                // exactly 11. Any other first character keeps sending disabled. For example, 11
                // digits starting with 1 enable the button, but 10 digits do not.
                String firstChar = checkStr.substring(0, 1);
                if ("0".equals(firstChar)) {
                    // The new length filter applies to later edits and replaces whatever filter
                    // the previous first character set.
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                    if (s.length() == 12) {
                        sendCodeButton.setEnabled(true);
                    } else {
                        sendCodeButton.setEnabled(false);
                    }
                } else if ("1".equals(firstChar)) {
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    if (s.length() == 11) {
                        sendCodeButton.setEnabled(true);
                    } else {
                        sendCodeButton.setEnabled(false);
                    }
                } else {
                    sendCodeButton.setEnabled(false);
                }
            }
        }
    };

    private TextWatcher verifyCodeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // As with the password field, the clear button tracks whether the code field is empty,
            // and the login state is rechecked on each edit.
            if (s.length() > 0) {
                verifyCodeClearButton.setVisibility(View.VISIBLE);
            } else {
                verifyCodeClearButton.setVisibility(View.GONE);
            }
            updateLoginButtonState();
        }
    };
}
