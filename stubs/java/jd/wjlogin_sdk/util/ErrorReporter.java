// Stand-in for the login SDK's ErrorReporter: SDK faults go to the Android log, nothing is sent.
package jd.wjlogin_sdk.util;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(short code, String msg) {
        Log.w("WJLogin", "error " + code + ": " + msg);
    }
}
