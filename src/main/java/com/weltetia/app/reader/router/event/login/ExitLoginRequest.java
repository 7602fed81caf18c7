package com.weltetia.app.reader.router.event.login;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Signs the user out; the result is the pin that was signed out.
 */
public class ExitLoginRequest extends DataRequest {

    @Override
    public String getTag() {
        return "/login/ExitLoginGetStateEvent";
    }

    public static abstract class LogoutCallback extends BaseRouterCallback<String> {
        public LogoutCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
