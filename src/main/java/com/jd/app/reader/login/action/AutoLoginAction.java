/*
 * Bridges a router auto-login event to LoginProxy.login, passing the event's auto-login flag and
 * turning the listener's outcome into router success or failure on the event's callback.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.LoginProxy;
import com.jd.app.reader.login.callback.LoginListener;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.login.AutoLoginEvent;

public class AutoLoginAction extends BaseDataAction<AutoLoginEvent> {

    @Override
    public void doAction(AutoLoginEvent request) {
        LoginProxy.login(request.isAutoLogin(), new LoginListener() {
            @Override
            public void onError(String code, String msg) {
                // The listener's code and message are not forwarded; the caller gets -1 with an
                // empty message for every login error.
                onRouterFail(request.getCallBack(), -1, "");
            }

            @Override
            public void onSuccess() {
               onRouterSuccess(request.getCallBack(), null);
            }
        });
    }
}
