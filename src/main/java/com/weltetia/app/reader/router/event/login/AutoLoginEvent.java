package com.weltetia.app.reader.router.event.login;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Signs in again with the stored account. Built without an argument it is the automatic login at
 * start; false asks a login the user started.
 */
public class AutoLoginEvent extends DataRequest {
    private final boolean autoLogin;

    public AutoLoginEvent() {
        this(true);
    }

    public AutoLoginEvent(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    @Override
    public String getTag() {
        return "/login/AutoLoginEvent";
    }

    public static abstract class ReloginCallback extends BaseRouterCallback<Void> {
        public ReloginCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
