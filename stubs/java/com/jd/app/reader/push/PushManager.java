// Stand-in for the app's push wrapper over the push SDK, which can't be had here: it only keeps whether push is on and for which user.
package com.jd.app.reader.push;

import android.content.Context;

import com.weltetia.app.reader.data.account.UserManager;

public class PushManager {
    private static boolean registered;
    private static String userPin;

    public static synchronized void init(Context context) {
        registered = true;
        userPin = UserManager.getInstance().getPin();
    }

    public static synchronized void onUserChanged(Context context) {
        if (registered) {
            userPin = UserManager.getInstance().getPin();
        }
    }

    public static synchronized void unregister(Context context) {
        registered = false;
        userPin = null;
    }

}
