/*
 * Thin wrapper over android.util.Log that stays silent unless debugEnabled is set. When enabled,
 * each message gets the caller's thread name, file, line and method appended. error logs at error
 * level; debug and debugTrace both log at debug level in the same way. Disabled calls return 0
 * instead of Log's byte count.
 */
package com.weltetia.app.reader.tools.util;

import android.util.Log;

public class LogUtils {

    /**
     * Public and mutable, so it can be flipped directly or through setDebugEnabled. It defaults to
     * false, so nothing is logged until it is set.
     */
    public static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * log error with caller stack
     */
    public static int error(String tag, String msg) {
        if (debugEnabled) {
            return Log.e(tag, msg + getCallerLocation());
        }
        return 0;
    }

    /**
     * log debug with caller stack
     */
    public static int debugTrace(String tag, String msg) {
        if (debugEnabled) {
            return Log.d(tag, msg + getCallerLocation());
        }
        return 0;
    }

    /**
     * log debug with caller stack
     */
    public static int debug(String tag, String msg) {
        if (debugEnabled) {
            return Log.d(tag, msg + getCallerLocation());
        }
        return 0;
    }

    /**
     * Thread name, file, line and method of the first caller outside Thread and LogUtils.
     */
    private static String getCallerLocation() {
        String location = null;
        // The array starts with frames of Thread itself and of this class. Those are skipped,
        // along with native frames, so the first frame left is the code that called error or
        // debug. If no frame qualifies, null is returned and string concatenation appends "null"
        // to the message.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (null == stackTrace) {
            return location;
        }
        for (StackTraceElement element : stackTrace) {
            if (element.isNativeMethod()) {
                continue;
            }
            if (element.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (element.getClassName().equals(LogUtils.class.getName())) {
                continue;
            }
            location = "[" + Thread.currentThread().getName() + ": " + element.getFileName() + ":" + element.getLineNumber() + " "
                    + element.getMethodName() + " ]";
            break;
        }
        return location;
    }

}
