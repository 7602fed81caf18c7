package com.weltetia.app.reader.tools.time;

import com.weltetia.app.reader.tools.util.TimeUtils;

/**
 * Elapsed time of list entries.
 */
public class TimeFormatter {
    public static String formatElapsed(long now, Long time) {
        return TimeUtils.getRelativeTime(now, time);
    }
}
