/*
 * Account and password login form. It inflates its layout, prefills the saved account name, and
 * wires up the inputs, clear buttons, password-visibility toggle and login button. A click passes
 * the trimmed account and the password as typed to PasswordLoginHelper, which runs the login
 * together with the verify view. The helper's alerts, busy state, loading state and success are
 * forwarded to the listener given to setEventCallback, when one is set. Text watchers enable the
 * login button only while both fields hold non-blank text.
 */
package com.jd.app.reader.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.login.PasswordLoginHelper;
import com.jd.verify.View.VerifyView;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.SimpleTextWatcher;
import com.weltetia.app.reader.tools.sp.SpHelper;
import com.weltetia.app.reader.tools.sp.UserKey;
import com.weltetia.app.reader.tools.util.RapidClickGuard;

public class AccountLoginView extends LinearLayout {

    private EditText accountInput, passwordInput;
    private ImageView clearAccountImg, clearPasswordImg, displayPasswordImg;
    private TextView loginButton;
    private VerifyView verifyView;
    private PasswordLoginHelper loginHelper;
    /**
     * May stay null; every forward below checks it first.
     */
    private LoginEventListener eventCallback;
    private boolean accountFocused, passwordFocused;
    private boolean passwordVisible = false;

    public AccountLoginView(Context context) {
        this(context, null);
    }

    public void setEventCallback(LoginEventListener eventCallback) {
        this.eventCallback = eventCallback;
    }

    public AccountLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates into this view, so bindViews can find the children through findViewById on this
        // layout.
        inflate(context, R.layout.login_layout_account_password_login, this);

        // Must run before the helper is built, because the helper takes verifyView. It also runs
        // before bindListeners, so a prefilled account triggers no watcher, and the button state
        // and clear icon stay as the layout set them until the next edit.
        bindViews();

        // The context must be an Activity; any other context throws a ClassCastException here.
        loginHelper = new PasswordLoginHelper((Activity) context, verifyView);
        loginHelper.setListener(new PasswordLoginHelper.LoginListener() {
            @Override
            public void onShowAlert(String title, String msg) {
                if (eventCallback != null) {
                    eventCallback.onShowMessage(title, msg);
                }
            }

            @Override
            public void onLoginRunningChanged(boolean isWorking) {
                if (eventCallback != null) {
                    eventCallback.onWaitChanged(isWorking);
                }
            }

            @Override
            public void onCaptchaVisibleChanged(boolean visible) {
                // The login button is shown while the helper reports the captcha as visible, and
                // removed from layout otherwise.
                loginButton.setVisibility(visible ? VISIBLE : GONE);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (eventCallback != null) {
                    eventCallback.onLoadingChanged(isLoading);
                }
            }

            @Override
            public void onLoginSucceeded() {
                if (eventCallback != null) {
                    // After a successful login, this view only asks the listener to fetch user
                    // info.
                    eventCallback.onRequestUserInfo();
                }
            }
        });

        bindListeners();
    }

    private void bindViews() {
        accountInput = findViewById(R.id.mAccountInput);
        clearAccountImg = findViewById(R.id.mClearAccountImg);
        passwordInput = findViewById(R.id.mPasswordInput);
        clearPasswordImg = findViewById(R.id.mClearPasswordImg);
        displayPasswordImg = findViewById(R.id.mDisplayPasswordImg);
        verifyView = findViewById(R.id.verifyView);
        loginButton = findViewById(R.id.account_login_loginBtn);
        // Prefills the account stored under UserKey.USER_ACCOUNT, with the cursor placed at its
        // end.
        String userName = SpHelper.getString(getContext(), UserKey.USER_ACCOUNT, "");
        if (!TextUtils.isEmpty(userName)) {
            accountInput.setText(userName);
            accountInput.setSelection(userName.length());
        }
    }

    private void bindListeners() {
        accountInput.addTextChangedListener(accountWatcher);
        accountInput.setOnFocusChangeListener(focusListener);
        clearAccountImg.setOnClickListener(v -> {
            // Setting empty text fires the watcher, which hides this icon and disables the login
            // button.
            accountInput.setText("");
            accountInput.requestFocus();
        });

        passwordInput.addTextChangedListener(passwordWatcher);
        passwordInput.setOnFocusChangeListener(focusListener);
        clearPasswordImg.setOnClickListener(v -> {
            passwordInput.setText("");
            passwordInput.requestFocus();
        });

        displayPasswordImg.setOnClickListener(v -> togglePasswordVisibility());
        loginButton.setOnClickListener(v -> {
            // Repeated taps that RapidClickGuard flags are dropped, so only one login call is sent
            // for them.
            if(RapidClickGuard.isRapidClick()){
                return;
            }
            // The account is trimmed, but the password is sent exactly as typed, spaces included.
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            loginHelper.loginWithPassword(account, password);
        });
    }

    private void togglePasswordVisibility() {
        if (!passwordVisible) {
            // Shows plain text and the open-eye icon; the else branch masks the text again.
            displayPasswordImg.setBackgroundResource(R.mipmap.login_display_password_icon);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            displayPasswordImg.setBackgroundResource(R.mipmap.login_hide_password_icon);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordVisible = !passwordVisible;
        passwordInput.postInvalidate();
        // Moves the cursor to the end of the password after the display mode changes.
        Editable editable = passwordInput.getText();
        if (editable instanceof Spannable) {
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * Shows the clear icon whenever there is text, regardless of focus, and rechecks the button
     * state.
     */
    private TextWatcher accountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
            if (s.length() > 0) {
                clearAccountImg.setVisibility(VISIBLE);
            } else {
                clearAccountImg.setVisibility(GONE);
            }
        }
    };

    private TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
            if (s.length() > 0) {
                clearPasswordImg.setVisibility(VISIBLE);
            } else {
                clearPasswordImg.setVisibility(GONE);
            }
        }
    };

    /**
     * Shared by both inputs and told apart by identity. Losing focus always hides that field's
     * clear icon; gaining it shows the icon only if the field has text.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == accountInput) {
                accountFocused = hasFocus;
                if (accountInput.getText().length() > 0 && hasFocus) {
                    clearAccountImg.setVisibility(VISIBLE);
                } else {
                    clearAccountImg.setVisibility(GONE);
                }
            } else if (v == passwordInput) {
                passwordFocused = hasFocus;
                if (passwordInput.getText().length() > 0 && hasFocus) {
                    clearPasswordImg.setVisibility(VISIBLE);
                } else {
                    clearPasswordImg.setVisibility(GONE);
                }
            }
        }
    };

    private void updateLoginButton() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Both fields are trimmed here; with account abc and a password of only spaces, the button
        // stays disabled.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_sel));
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_nor));
        }
    }


}
