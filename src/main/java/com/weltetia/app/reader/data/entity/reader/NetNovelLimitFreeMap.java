package com.weltetia.app.reader.data.entity.reader;

import android.app.Application;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The limited-free windows of serial books, by book id, kept as JSON in the cache under
 * "limit_time". Times are milliseconds since the epoch; the clock is the server's time last seen.
 */
public class NetNovelLimitFreeMap {
    private static final String CACHE_KEY = "limit_time";

    private Map<String, NetNovelLimitFree> limitFreeMap = new HashMap<>();

    public static class NetNovelLimitFree {
        private long startTime;
        private long endTime;

        public NetNovelLimitFree(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    public NetNovelLimitFree getNetNovelLimitFree(String bookId) {
        return limitFreeMap == null ? null : limitFreeMap.get(bookId);
    }

    /**
     * The server's time as last stored from a response, or the device clock when none is stored.
     */
    public long getServerTime(Application app) {
        long serverTime = SpUtils.getLong(app, SpKey.CURRENT_NOW_TIME, 0L);
        return serverTime > 0 ? serverTime : System.currentTimeMillis();
    }

    /**
     * Server time, start and end while the window is open; null once it has ended.
     */
    public long[] getLimitTime(Application app, NetNovelLimitFree limitFree) {
        long now = getServerTime(app);
        if (limitFree == null || now >= limitFree.endTime) {
            return null;
        }
        return new long[]{now, limitFree.startTime, limitFree.endTime};
    }

    /**
     * Start and end while the window is open; null once it has ended.
     */
    public long[] getOnlyLimitTime(Application app, NetNovelLimitFree limitFree) {
        long[] times = getLimitTime(app, limitFree);
        return times == null ? null : new long[]{times[1], times[2]};
    }

    /**
     * Stores the book's window as the server gave it (times as "yyyy-MM-dd HH:mm:ss" or
     * milliseconds), or removes it when the book is not limited-free or a time is unreadable.
     * Returns getLimitTime for the stored window, or null.
     */
    public static synchronized long[] setNetLimitFreeTime(Application app, String bookId, boolean isLimitFree,
                                                          String startTime, String endTime) {
        NetNovelLimitFreeMap map = JsonUtils.fromJson(CacheUtils.get(CACHE_KEY), NetNovelLimitFreeMap.class);
        if (map == null) {
            map = new NetNovelLimitFreeMap();
        }
        if (map.limitFreeMap == null) {
            map.limitFreeMap = new HashMap<>();
        }
        long start = parseTime(startTime);
        long end = parseTime(endTime);
        long[] result = null;
        if (isLimitFree && start >= 0 && end > start) {
            NetNovelLimitFree limitFree = new NetNovelLimitFree(start, end);
            map.limitFreeMap.put(bookId, limitFree);
            result = map.getLimitTime(app, limitFree);
        } else {
            map.limitFreeMap.remove(bookId);
        }
        CacheUtils.put(CACHE_KEY, JsonUtils.toJson(map));
        return result;
    }

    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        try {
            if (TextUtils.isDigitsOnly(time)) {
                return Long.parseLong(time);
            }
            return DateUtils.parseDateTimeMillis(time);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
