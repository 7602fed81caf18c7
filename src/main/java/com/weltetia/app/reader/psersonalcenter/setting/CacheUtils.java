/*
 * Measures and deletes the app's cache in three places: the internal cache directory, the external
 * cache directory while external storage is mounted, and an "img" folder under PathManager's cache
 * subdirectory. getCacheSize adds up these three trees with the recursive getFolderSize and turns
 * the byte total into a short label through formatSize. clearCache deletes the same three places,
 * so the size it reports and what it clears match.
 */
package com.weltetia.app.reader.psersonalcenter.setting;

import android.content.Context;
import android.os.Environment;

import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    public static void clearCache(Context context) {
        FileUtils.deleteDir(context.getCacheDir());

        // The external cache is touched only while storage reports MEDIA_MOUNTED; otherwise only
        // the internal and image caches are deleted.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            FileUtils.deleteDir(context.getExternalCacheDir());
        }

        String imgCacheDir = PathManager.getCacheSubDir() + File.separator + "img";
        FileUtils.deleteDir(imgCacheDir);
    }

    public static String getCacheSize(Context context)
            throws Exception {
        long totalCache = 0;

        totalCache += getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED)) {
            totalCache += getFolderSize(context
                    .getExternalCacheDir());
        }

        String imgCacheDir = PathManager.getCacheSubDir() + File.separator + "img";
        totalCache += getFolderSize(new File(imgCacheDir));

        return formatSize(totalCache);
    }

    /**
     * Adds up file lengths depth first, so a directory counts only through its contents. If file
     * is null or listFiles returns null, the exception is caught and the partial sum is returned,
     * which is 0 at the top level. getCacheSize therefore counts such a location as empty.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;

    }

    /**
     * Uses 1024 steps with two decimals, rounded half up. For example, 1536 bytes gives
     * "1.50K" and 5242880 bytes gives "5.00M".
     */
    public static String formatSize(double size) {
        double kByte = size / 1024;
        // Anything under 1024 bytes gives "0K". For example, 900 bytes is about 0.88 KB, which is
        // below 1.
        if (kByte < 1) {
            return "0K";
        }

        double mByte = kByte / 1024;
        if (mByte < 1) {
            // Double.toString yields the short decimal text, so the rounding works on a value like
            // "1.5" and not on the double's binary expansion.
            BigDecimal result = new BigDecimal(Double.toString(kByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gByte = mByte / 1024;
        if (gByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(mByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double tByte = gByte / 1024;
        if (tByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        BigDecimal result = new BigDecimal(tByte);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
