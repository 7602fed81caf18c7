/*
 * Builds per-user storage paths under the app files and cache directories, keyed by the MD5 hex of
 * the account pin ("default" when empty), and formats millisecond durations for display.
 */
package com.jd.media.player.util;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class AudioPaths {
    public static String getBookDir(long bookId) {
        String userPin = UserManager.getInstance().getPin();
        if (TextUtils.isEmpty(userPin)) {
            userPin = "default";
        }

        // Book 42 gives files/jdv/<md5>/42/ with a trailing separator, so getChapterPath can
        // append the file name directly.
        return PathManager.getFilesDir() + File.separator + "jdv" + File.separator + Md5Util.md5HexString(userPin) + File.separator + bookId + File.separator;
    }

    public static String formatTime(long millMs) {
        // Negative values and anything from 24 hours up give the placeholder, which also keeps the
        // int cast in range.
        if (millMs < 0 || millMs >= 86400000) {
            return "--:--";
        }

        int totalSeconds = (int) (millMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());

        // 3,723,000 ms gives 3723 s and "1:02:03"; 65,000 ms has no hours and gives "01:05".
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }


    public static String getChapterPath(long bookId, String chapterId) {
        return getBookDir(bookId) + chapterId + ".x2m";
    }

    /**
     * Same per-user layout as getBookDir, but under the cache directory and without a book folder.
     */
    public static String getBaseDir() {
        String userPin = UserManager.getInstance().getPin();

        if (TextUtils.isEmpty(userPin)) {
            userPin = "default";
        }

        return PathManager.getCacheDir() + File.separator + "jdv"
                + File.separator
                + Md5Util.md5HexString(userPin)
                + File.separator;
    }

}
