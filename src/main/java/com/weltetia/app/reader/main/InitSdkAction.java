package com.weltetia.app.reader.main;

import com.jd.app.reader.push.PushManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.request.InitSdkEvent;
import com.weltetia.app.reader.tools.util.SecurityHelper;

/**
 * The SDKs that may start only after the privacy consent: the device fingerprint and push.
 */
public class InitSdkAction extends BaseDataAction<InitSdkEvent> {

    @Override
    public void doAction(InitSdkEvent event) {
        SecurityHelper.initSecurity(app);
        PushManager.init(app);
        onRouterSuccess(event.getCallBack(), true);
    }
}
