/*
 * Converts bytes to megabytes through NumberUtil.round with 2; 1572864 gives 1.5.
 */
package com.weltetia.app.reader.tools.util;

public class FileSizeUtil {
    public static float bytesToMb(long fileSizeMb) {
        return NumberUtil.round(fileSizeMb / 1024f / 1024f,2);
    }
}
