package com.weltetia.app.reader.tools.util;

import android.text.TextUtils;

import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sp.SpHelper;
import com.weltetia.app.reader.tools.sp.UserKey;

/**
 * Whether reading statistics may be reported.
 */
public class ReportUtils {
    /**
     * Only for a signed-in user (one whose pin is stored).
     */
    public static boolean canReport() {
        return !TextUtils.isEmpty(SpHelper.getString(BaseApplication.getJDApplication(), UserKey.USER_PIN, ""));
    }
}
