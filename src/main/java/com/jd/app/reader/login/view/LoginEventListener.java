package com.jd.app.reader.login.view;

/**
 * Host-side receiver of loading and wait states, messages and login success (which asks for the user info).
 */
public interface LoginEventListener {
    void onLoadingChanged(boolean isShow);

    void onWaitChanged(boolean isShow);

    void onShowMessage(String title, String message);

    void onRequestUserInfo();
}
