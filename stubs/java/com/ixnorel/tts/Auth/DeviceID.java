// Stand-in for the speech SDK's device id helper (the SDK is not served): the system's Android id.
package com.ixnorel.tts.Auth;

import android.content.Context;
import android.provider.Settings;

public class DeviceID {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
