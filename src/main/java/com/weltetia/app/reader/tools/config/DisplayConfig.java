package com.weltetia.app.reader.tools.config;

import com.weltetia.app.reader.tools.mode.AppMode;

/**
 * Display rules of the personal pages.
 */
public class DisplayConfig {
    public static boolean hideVipMark() {
        return AppMode.isBadgeHidden();
    }
}
