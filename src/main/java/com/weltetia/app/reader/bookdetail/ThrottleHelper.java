package com.weltetia.app.reader.bookdetail;

import android.os.SystemClock;

/**
 * One click throttle for the review screens: a click is allowed when the interval has passed
 * since the last allowed one.
 */
public final class ThrottleHelper {
    private static long interval = 1000L;
    private static long lastAllowed;

    private ThrottleHelper() {
    }

    public static synchronized void setInterval(long millis) {
        interval = millis;
    }

    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastAllowed != 0 && now - lastAllowed < interval) {
            return false;
        }
        lastAllowed = now;
        return true;
    }
}
