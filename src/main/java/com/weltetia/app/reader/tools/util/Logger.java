package com.weltetia.app.reader.tools.util;

import android.util.Log;

import java.util.Date;

/**
 * Log lines of the image loader and the readers, under the tag "Reader".
 */
public class Logger {
    private static final String TAG = "Reader";

    public static void logMessage(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void error(Throwable e) {
        logException(e);
    }

    /**
     * A formatted error line: error("No stream for image [%s]", uri).
     */
    public static void error(String format, Object... args) {
        Log.e(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }

    /**
     * "yyyy-MM-dd HH:mm" of a time in milliseconds.
     */
    public static String formatTime(long millis) {
        return DateUtils.formatDateMinute(new Date(millis));
    }
}
