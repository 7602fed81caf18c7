package com.jd.app.reader.login.view;

/**
 * Host-side receiver of loading states and login success.
 */
public interface LoginEventListener {
    void onLogin(String phone, String verifyCode);

    void onSendingLoading(boolean show);

    void onLoginLoading(boolean show);

    void onLoginSuccess();
}
