package com.weltetia.app.reader.tools.util;

import java.util.Date;

/**
 * Times shown in lists.
 */
public class TimeUtils {
    /**
     * "yyyy-MM-dd HH:mm" of a time in milliseconds.
     */
    public static String formatTime(long millis) {
        return DateUtils.formatDateMinute(new Date(millis));
    }

    /**
     * How long ago the time was, as DateUtils.formatTimeAgo words it; "" for no time.
     */
    public static String getRelativeTime(long now, Long time) {
        return time == null ? "" : DateUtils.formatTimeAgo(now, time);
    }
}
