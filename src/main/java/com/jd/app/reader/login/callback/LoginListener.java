/*
 * Callback that receives either a login success or an error code and message.
 */
package com.jd.app.reader.login.callback;

public interface LoginListener {
    void onSuccess();
    void onError(String errorCode, String errorMessage);
}
