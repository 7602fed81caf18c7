package com.weltetia.app.reader.tools.util;

import android.text.TextUtils;

/**
 * Compares cached data versions with the server's.
 */
public class VersionUtils {
    /**
     * True when both versions are present and equal (ignoring surrounding spaces).
     */
    public static boolean isSameVersion(String version, String serverVersion) {
        return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(serverVersion)
                && version.trim().equals(serverVersion.trim());
    }
}
