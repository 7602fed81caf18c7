// Stand-in for the login SDK's LogSwitch: SDK logging to the Android log when enabled.
package jd.wjlogin_sdk.util;

import android.util.Log;

public final class LogSwitch {
    public static boolean enabled;

    private LogSwitch() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
