// Stand-in for the login SDK's ContextHolder: the application context and client info the SDK keeps.
package jd.wjlogin_sdk.common;

import android.content.Context;

import jd.wjlogin_sdk.model.ClientInfo;

public final class ContextHolder {
    public static Context context;
    static ClientInfo clientInfo;

    private ContextHolder() {
    }

    public static void setClientInfo(ClientInfo info) {
        clientInfo = info;
    }

    public static ClientInfo getClientInfo() {
        return clientInfo;
    }

    /** Nothing to prepare beyond the stored context and client info. */
    public static void init() {
    }
}
