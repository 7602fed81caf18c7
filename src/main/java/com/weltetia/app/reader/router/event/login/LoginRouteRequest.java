package com.weltetia.app.reader.router.event.login;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for a URL that opens the given page already signed in; the result is that URL.
 */
public class LoginRouteRequest extends DataRequest {
    private final String to;

    public LoginRouteRequest(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    @Override
    public String getTag() {
        return "/login/WJLoginEvent";
    }

    public static abstract class LoginRouteCallback extends BaseRouterCallback<String> {
        public LoginRouteCallback(LifecycleOwner owner) {
            super(owner);
        }
    }

    /** Another name the code gives LoginRouteCallback. */
    public static abstract class LoginCallback extends LoginRouteCallback {
        public LoginCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
