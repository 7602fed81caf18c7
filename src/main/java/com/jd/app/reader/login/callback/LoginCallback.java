/*
 * Interface for reporting a login outcome, with a success flag, to a LoginListener.
 */
package com.jd.app.reader.login.callback;

public interface LoginCallback {
    void notifyResult(LoginListener callback, boolean isSuccess);
}
