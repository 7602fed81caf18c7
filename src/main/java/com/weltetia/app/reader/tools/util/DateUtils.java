/*
 * Formats, parses and compares times in the device's default time zone, using shared
 * SimpleDateFormat instances set up at class load and Calendars built by newCalendar. The
 * arithmetic helpers first snap a timestamp to the start of its day or year and then add whole
 * days or years. The relative formatters and the day-range checks build on those helpers to choose
 * between words such as 刚刚, 今天 and 昨天 and progressively longer date patterns. The duration helpers
 * split milliseconds into days, hours, minutes and seconds using the constants defined here.
 */
package com.weltetia.app.reader.tools.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    private static final SimpleDateFormat fullMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private static final SimpleDateFormat dateTimeSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat slashDateMinuteFormat = new SimpleDateFormat("yyyy/M/d/HH:mm");
    private static final SimpleDateFormat shortDateMinuteFormat = new SimpleDateFormat("yyyy-M-d HH:mm");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-M-d");
    private static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static final SimpleDateFormat chineseMonthDayFormat = new SimpleDateFormat("MM月dd日");
    private static final SimpleDateFormat timeSecondFormat = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat timeMinuteFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat monthDayMinuteFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat shortMonthDayMinuteFormat = new SimpleDateFormat("M-d HH:mm");

    private static final long ONE_SECOND_MILLS = 1000;
    private static final long ONE_MINUTE_MILLS = 60 * ONE_SECOND_MILLS;
    private static final long ONE_HOUR_MILLS = 60 * ONE_MINUTE_MILLS;
    private static final long ONE_DAY_MILLS = 24 * ONE_HOUR_MILLS;

    /**
     * The default zone is captured once when the class loads, so a later change of the device zone
     * is not seen by these formatters or by newCalendar.
     */
    private static final TimeZone timeZone = TimeZone.getDefault();

    static {
        // Pins every formatter to the captured zone so that formatted strings agree with the day
        // and year boundaries computed by newCalendar.
        fullMillisFormat.setTimeZone(timeZone);
        dateTimeSecondFormat.setTimeZone(timeZone);
        dateTimeMinuteFormat.setTimeZone(timeZone);
        slashDateMinuteFormat.setTimeZone(timeZone);
        shortDateMinuteFormat.setTimeZone(timeZone);
        dateFormat.setTimeZone(timeZone);
        shortDateFormat.setTimeZone(timeZone);
        chineseDateFormat.setTimeZone(timeZone);
        chineseMonthDayFormat.setTimeZone(timeZone);
        timeSecondFormat.setTimeZone(timeZone);
        timeMinuteFormat.setTimeZone(timeZone);
        monthDayMinuteFormat.setTimeZone(timeZone);
        shortMonthDayMinuteFormat.setTimeZone(timeZone);
    }

    public static String getTodayDate() {
        return dateFormat.format(getNow());
    }

    public static String getNowDateTime() {
        return fullMillisFormat.format(getNow());
    }

    public static String formatDateTime(Date date) {
        return dateTimeSecondFormat.format(date);
    }

    public static String formatDateMinute(Date date) {
        return dateTimeMinuteFormat.format(date);
    }

    public static String formatShortDateMinute(Date date) {
        return shortDateMinuteFormat.format(date);
    }

    public static String formatMonthDayMinute(Date date) {
        return monthDayMinuteFormat.format(date);
    }

    public static String formatShortMonthDayMinute(Date date) {
        return shortMonthDayMinuteFormat.format(date);
    }

    public static String formatTime(Date date) {
        return timeMinuteFormat.format(date);
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public static String getNowTime() {
        return timeMinuteFormat.format(getNow());
    }

    public static long getNowMillis() {
        // Gives the same instant as System.currentTimeMillis; the calendar's zone does not change
        // the millisecond value.
        return newCalendar().getTimeInMillis();
    }

    public static Date getNow() {
        return new Date();
    }

    public static Date parseDate(String date) throws ParseException {
        return dateFormat.parse(date);
    }

    public static Date parseDateTime(String dateTime) throws ParseException {
        return dateTimeSecondFormat.parse(dateTime);
    }

    public static long parseDateTimeMillis(String dateTime) throws ParseException {
        Date date = dateTimeSecondFormat.parse(dateTime);
        return date == null ? System.currentTimeMillis() : date.getTime();
    }

    /**
     * Snaps to 00:00 on January 1 of startTime's year before adding, so the result is always the
     * start of a year rather than startTime shifted by a year: any moment in one year plus 1 gives
     * midnight on January 1 of the next year.
     */
    public static long addYears(long startTime, int years) {
        Calendar startDate = startOfYear(startTime);
        startDate.add(Calendar.YEAR, years);
        return startDate.getTimeInMillis();
    }

    /**
     * Also returns a midnight: 15:30 on one day plus 1 gives 00:00 on the next day. Negative
     * counts go backward, so -1 gives yesterday's midnight.
     */
    public static long addDays(long startTime, int days) {
        Calendar startDate = startOfDay(startTime);
        startDate.add(Calendar.DATE, days);
        return startDate.getTimeInMillis();
    }

    public static Calendar startOfDay(long startTime) {
        Calendar startDate = newCalendar();
        startDate.setTimeInMillis(startTime);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        return startDate;
    }

    public static Calendar startOfYear(long startTime) {
        Calendar startDate = newCalendar();
        startDate.setTimeInMillis(startTime);
        startDate.set(Calendar.MONTH, Calendar.JANUARY);
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        return startDate;
    }

    private static Calendar newCalendar() {
        // Each calendar uses the zone captured at class load, not whatever zone
        // Calendar.getInstance would choose at call time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        return calendar;
    }

    /**
     * Picks the shortest form that still identifies specTime relative to curTime. Under a minute
     * gives 刚刚, under an hour gives a minute count, the same calendar day gives HH:mm, the same
     * calendar year gives M-d HH:mm, and anything older gives yyyy-M-d HH:mm.
     */
    public static String formatTimeAgo(long curTime, long specTime) {
        long duration = curTime - specTime;
        StringBuilder sb = new StringBuilder();
        // Negative durations, where specTime lies after curTime, also land in this branch.
        if (duration < ONE_MINUTE_MILLS) {
            sb.append("刚刚");
        } else if (duration >= ONE_MINUTE_MILLS && duration < ONE_HOUR_MILLS) {
            // Integer division truncates, so 150000 ms gives "2分钟前".
            sb.append(duration / ONE_MINUTE_MILLS);
            sb.append("分钟前");
        } else if (duration >= ONE_HOUR_MILLS && curTime < addDays(specTime, 1)) {
            sb.append(formatTime(new Date(specTime)));
        } else if (specTime < addDays(specTime, 1) && curTime < addYears(specTime, 1)) {
            sb.append(formatShortMonthDayMinute(new Date(specTime)));
        } else if (curTime >= addYears(specTime, 1)) {
            sb.append(formatShortDateMinute(new Date(specTime)));
        }
        return sb.toString();
    }

    /**
     * Accepts text in yyyy-MM-dd HH:mm:ss form. The checks run in order: today, yesterday, earlier
     * this year, then before this year. A time later than nowMillis fails all four checks and
     * falls through to the else branch, which returns the original string. A nowMillis of 0 means
     * the current time.
     */
    public static String formatDisplayTime(String time, long nowMillis) {
        StringBuilder displayTime = new StringBuilder();
        Date date = null;
        try {
            date = DateUtils.parseDateTime(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text the parser rejects is returned unchanged rather than as an empty string.
            return time;
        }

        if (isToday(date, nowMillis)) {
            displayTime.append("今天");
            displayTime.append(" ");
            displayTime.append(DateUtils.formatTime(date));
        } else if (isYesterday(date, nowMillis)) {
            displayTime.append("昨天");
            displayTime.append(" ");
            displayTime.append(DateUtils.formatTime(date));
        } else if (isThisYearBeforeYesterday(date, nowMillis)) {
            displayTime.append(DateUtils.formatMonthDayMinute(date));
        } else if (isBeforeToday(date, nowMillis)) {
            displayTime.append(DateUtils.formatDateMinute(date));
        } else {
            displayTime.append(time);
        }
        return displayTime.toString();
    }

    /**
     * A unit is appended only when the remainder still holds at least one whole unit, so zero
     * units in between are skipped: 3661000 ms gives "1小时1分1秒", and 3601000 gives "1小时1秒".
     * Anything under a second, including negative input, gives an empty string.
     */
    public static String formatDuration(long durationMillis) {
        StringBuffer buffer = new StringBuffer();
        if (durationMillis >= DateUtils.ONE_DAY_MILLS) {
            long days = durationMillis / DateUtils.ONE_DAY_MILLS;
            durationMillis = durationMillis % DateUtils.ONE_DAY_MILLS;
            buffer.append(days + "天");
        }
        if (durationMillis >= DateUtils.ONE_HOUR_MILLS) {
            long hours = durationMillis / DateUtils.ONE_HOUR_MILLS;
            durationMillis = durationMillis % DateUtils.ONE_HOUR_MILLS;
            buffer.append(hours + "小时");
        }
        if (durationMillis >= DateUtils.ONE_MINUTE_MILLS) {
            long minutes = durationMillis / DateUtils.ONE_MINUTE_MILLS;
            durationMillis = durationMillis % DateUtils.ONE_MINUTE_MILLS;
            buffer.append(minutes + "分");
        }
        if (durationMillis >= DateUtils.ONE_SECOND_MILLS) {
            long seconds = durationMillis / DateUtils.ONE_SECOND_MILLS;
            durationMillis = durationMillis % DateUtils.ONE_SECOND_MILLS;
            buffer.append(seconds + "秒");
        }
        return buffer.toString();
    }


    /**
     * Uses the same breakdown but stops at minutes, so seconds are dropped: 90000 ms gives "1分钟",
     * and anything under a minute gives an empty string.
     */
    public static String formatDurationShort(long durationMillis) {
        StringBuffer buffer = new StringBuffer();
        if (durationMillis >= DateUtils.ONE_DAY_MILLS) {
            long days = durationMillis / DateUtils.ONE_DAY_MILLS;
            durationMillis = durationMillis % DateUtils.ONE_DAY_MILLS;
            buffer.append(days + "天");
        }
        if (durationMillis >= DateUtils.ONE_HOUR_MILLS) {
            long hours = durationMillis / DateUtils.ONE_HOUR_MILLS;
            durationMillis = durationMillis % DateUtils.ONE_HOUR_MILLS;
            buffer.append(hours + "小时");
        }
        if (durationMillis >= DateUtils.ONE_MINUTE_MILLS) {
            long minutes = durationMillis / DateUtils.ONE_MINUTE_MILLS;
            durationMillis = durationMillis % DateUtils.ONE_MINUTE_MILLS;
            buffer.append(minutes + "分钟");
        }
        return buffer.toString();
    }

    /**
     * True for times from yesterday's midnight up to, but not including, today's midnight. A
     * nowMillis of 0 is replaced with the current time.
     */
    public static boolean isYesterday(Date date, long nowMillis) {
        if (nowMillis == 0) {
            nowMillis = System.currentTimeMillis();
        }
        long todayStartMillis = DateUtils.startOfDay(nowMillis).getTimeInMillis();
        long yesterdayStartMillis = DateUtils.addDays(nowMillis, -1);
        return date.getTime() >= yesterdayStartMillis && date.getTime() < todayStartMillis;
    }

    /**
     * The window runs from January 1 of nowMillis's year up to yesterday's midnight. On January 1
     * or 2 the window is empty, because yesterday's midnight is then at or before the start of the
     * year.
     */
    public static boolean isThisYearBeforeYesterday(Date date, long nowMillis) {
        if (nowMillis == 0) {
            nowMillis = System.currentTimeMillis();
        }
        long yesterdayStartMillis = DateUtils.addDays(nowMillis, -1);
        long yearStartMillis = DateUtils.startOfYear(nowMillis).getTimeInMillis();
        return date.getTime() >= yearStartMillis && date.getTime() < yesterdayStartMillis;
    }

    /**
     * True only for dates before January 1 of nowMillis's year, not for every date before today.
     */
    public static boolean isBeforeToday(Date date, long nowMillis) {
        if (nowMillis == 0) {
            nowMillis = System.currentTimeMillis();
        }
        long yearStartMillis = DateUtils.startOfYear(nowMillis).getTimeInMillis();
        return date.getTime() < yearStartMillis;
    }

    /**
     * The window runs from today's midnight to nowMillis inclusive, so later times on the same day
     * give false.
     */
    public static boolean isToday(Date date, long nowMillis) {
        if (nowMillis == 0) {
            nowMillis = System.currentTimeMillis();
        }
        long todayStartMillis = DateUtils.startOfDay(nowMillis).getTimeInMillis();
        return date.getTime() >= todayStartMillis && date.getTime() <= nowMillis;
    }

    /**
     * A time left for people: 90061000 ms gives "1天1小时1分钟", 300000 gives "5分钟".
     */
    public static String formatRemaining(long millis) {
        // Negative input is clamped to zero and the minutes are truncated. The minute part is
        // always appended, so 0 gives "0分钟" and 3600000 gives "1小时0分钟".
        long minutes = Math.max(millis, 0) / ONE_MINUTE_MILLS;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes % 60).append("分钟");
        return sb.toString();
    }
}
