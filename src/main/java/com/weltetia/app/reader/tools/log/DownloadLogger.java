package com.weltetia.app.reader.tools.log;

import android.util.Log;

/**
 * Logs failed downloads.
 */
public class DownloadLogger {
    private static final String TAG = "Download";

    public static void reportError(String tag, String url, String message) {
        Log.w(TAG, "download failed: tag=" + tag + " url=" + url + " error=" + message);
    }
}
