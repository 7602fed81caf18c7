// Stand-in for the speech SDK's log wrapper (the SDK is not served): writes to android.util.Log.
package com.ixnorel.tts;

import android.util.Log;

public class JDLogProxy {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
