/*
 * Stores one int per user and team through PreferenceHelper, under a key rebuilt from the current
 * user on every call, so after a change of user it reads and writes a different entry.
 */
package com.weltetia.app.reader.data.period;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.preferences.PreferenceHelper;
import com.weltetia.app.reader.tools.base.BaseApplication;

public class PeriodPrefs {
    private static String periodKeySuffix = "_PERIOD";

    public static void savePeriod(int period) {
        PreferenceHelper.getInstance().putInt(BaseApplication.getBaseApplication(), buildKey(), period);
    }

    private static String buildKey() {
        // For example, pin abc and teamId t1 give the key abct1_PERIOD.
        return UserManager.getInstance().getPin() + UserManager.getInstance().getTeamId() + periodKeySuffix;
    }

    public static int getPeriod() {
        // Returns 0 when nothing has been saved under the current key.
        return PreferenceHelper.getInstance().getInt(BaseApplication.getBaseApplication(), buildKey(), 0);
    }
}
