/*
 * Creates and holds the process-wide login helper. The synchronized createInstance stores a
 * context once, initialises preferences and the login initializer, and on first creation sets
 * logging, client info and stored keys before calling initialize.
 */
package jd.wjlogin_sdk.common;

import android.app.Application;
import android.content.Context;

import jd.wjlogin_sdk.common.inland.WJLoginInland;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.util.ErrorReporter;
import jd.wjlogin_sdk.util.LogSwitch;
import jd.wjlogin_sdk.util.LoginInitializer;
import jd.wjlogin_sdk.util.PreferenceStore;

public final class WJLoginHelper extends WJLoginInland {

    private static final String TAG = "WJLogin.WJLoginHelper";

    static WJLoginHelper instance;

    protected WJLoginHelper() {
    }

    /**
     * Used by KeyExchangeManager for reporting; returns null until createInstance has assigned it.
     */
    static WJLoginHelper getInstance() {
        return instance;
    }

    public static synchronized WJLoginHelper createInstance(Context context, ClientInfo clientInfo) {
        return createInstance(context, clientInfo, false);
    }

    public static synchronized WJLoginHelper createInstance(Context context, ClientInfo clientInfo, boolean isDebug) {
        try {
            // Only the first call captures a context, and a context that is not an Application is
            // replaced by its application context.
            if (ContextHolder.context == null) {
                if (context instanceof Application) {
                    ContextHolder.context = context;
                } else {
                    if (context != null) {
                        ContextHolder.context = context.getApplicationContext();
                    }
                }
                PreferenceStore.init(ContextHolder.context);

                LoginInitializer.init(ContextHolder.context);
            }
            if (instance == null) {
                // The instance is assigned before setup, so if a later step throws it is still
                // kept and returned by later calls. isDebug takes effect only here, on first
                // creation.
                instance = new WJLoginHelper();

                LogSwitch.setEnabled(isDebug);
                try {
                    ContextHolder.setClientInfo(clientInfo);
                    ContextHolder.init();
                    KeyExchangeManager.loadKeys();
                } catch (Throwable ignored) {
                }

                instance.initialize();
            }
            return instance;
        } catch (Throwable e) {
            if (isDebug) {
                e.printStackTrace();
            }
            // Any other failure is reported with code 265, and the current instance, possibly
            // null, is returned.
            ErrorReporter.report((short) 265, "WJLoginFactory.createInstance happened Throwable@@@" + e.getMessage());
        }
        return instance;
    }


}
