// Stand-in for the speech SDK's app helper (the SDK is not served).
package com.ixnorel.tts.Auth;

import android.content.Context;

public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
