package com.weltetia.app.reader.tools.util;

/**
 * Root folder of the app's own files.
 */
public class StoragePathUtils {
    public static String getRootDirPath() {
        return PathManager.getRootDir();
    }
}
