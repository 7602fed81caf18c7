/*
 * Stores the time of the last bookshelf sort action in a cache, keyed per user pin and team id,
 * and notifies bookshelf observers after each save.
 */
package com.weltetia.app.reader.bookshelf.cover;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.cache.CacheUtils;

public class SortTimeStore {
    public static void saveSortTime(long time) {
        try {
            CacheUtils.put(buildSortTimeKey(), String.valueOf(time));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Observers are notified even when the cache write failed.
        BookshelfNotifier.notifyChanged();
    }

    //按用户和团队区分的缓存key
    private static String buildSortTimeKey() {
        UserManager instance = UserManager.getInstance();
        return "bookshelf_sort_action_time_" + instance.getPin() + "_" + instance.getTeamId();
    }

    public static void saveCurrentSortTime() {
        try {
            saveSortTime(System.currentTimeMillis());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static long loadSortTime() {
        try {
            // Any failure to read or parse the stored value yields 0.
            return Long.parseLong(CacheUtils.get(buildSortTimeKey()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }
}
