package com.weltetia.app.reader.tools.env;

import android.content.Context;

import com.weltetia.app.reader.tools.net.NetWorkUtils;

/**
 * Whether the environment lets reports be sent now.
 */
public class EnvUtils {
    /**
     * Reports wait while the device is offline.
     */
    public static boolean isReportBlocked(Context context) {
        return !NetWorkUtils.isNetworkConnected(context);
    }
}
