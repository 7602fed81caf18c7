package com.jd.app.reader.wxapi;

/**
 * Hands the answer of a WeChat authorisation (its code, or an error text) to the listener of the
 * sign-in that asked for it. The listener is kept until the next sign-in replaces it.
 */
public class WXEventCallback {
    private static final WXEventCallback INSTANCE = new WXEventCallback();

    private AuthListener authListener;

    public interface AuthListener {
        void onCode(String code);

        void onError(String message);
    }

    public static WXEventCallback getInstance() {
        return INSTANCE;
    }

    public void setAuthListener(AuthListener listener) {
        this.authListener = listener;
    }

    public void onAuthCode(String code) {
        if (authListener != null) {
            authListener.onCode(code);
        }
    }

    public void onAuthError(String message) {
        if (authListener != null) {
            authListener.onError(message);
        }
    }
}
