package com.jd.app.reader.tob.recommend.util;

/**
 * Reading time (seconds) as the community shows it: minutes under an hour, else hours with one
 * decimal.
 */
public class ReadTimeFormatter {

    public static String format(long seconds) {
        if (seconds < 3600) {
            long minutes = seconds / 60;
            return (seconds > 0 && minutes == 0 ? 1 : minutes) + "分钟";
        }
        long tenths = (seconds * 10 + 1800) / 3600;
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + "小时";
    }

    /** The time read within the team's reading period (in days; 0 when none is set). */
    public static String format(int period, long seconds) {
        return (period > 0 ? "近" + period + "天阅读" : "阅读") + format(seconds);
    }
}
