/*
 * Shares one static timestamp across all callers and updates it on every call, rapid or not. With
 * the 500 ms default, taps at 0, 400 and 800 ms make the last two rapid, each judged against the
 * tap before. The first call is never rapid.
 */
package com.weltetia.app.reader.tools.util;

/**
 * 控制快速点击,防止处理快速点击事件
 */
public class RapidClickGuard {
    private static long lastClickTime;

    public static boolean isRapidClick() {
        return isRapidClick(500);
    }

    public static boolean isRapidClick(long minInterval) {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime < minInterval) {
            lastClickTime = currentClickTime;
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    public static boolean isFastClick() {
        return isRapidClick();
    }

    public static boolean isFastClick(long minInterval) {
        return isRapidClick(minInterval);
    }
}
