/*
 * Saves and reads a single notebook sync timestamp in app preferences, keyed by the current
 * account so that each user and team keeps its own value.
 */
package com.jd.app.reader.jdreadernotebook.store;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.preferences.PreferenceHelper;

/**
 * 按当前用户保存笔记本同步时间
 */
public class NoteBookSyncStore {

    public static void saveSyncTime(long syncTime) {
        PreferenceHelper.getInstance().putLong(BaseApplication.getBaseApplication(), getStorageKey(), syncTime);
    }

    private static String getStorageKey() {
        // The key is the pin followed directly by the team id, with no separator between them.
        return UserManager.getInstance().getPin() + UserManager.getInstance().getTeamId();
    }

    public static long getSyncTime() {
        // Returns 0 when nothing has been saved yet under the current user's key.
        return PreferenceHelper.getInstance().getLong(BaseApplication.getBaseApplication(), getStorageKey(), 0L);
    }
}
