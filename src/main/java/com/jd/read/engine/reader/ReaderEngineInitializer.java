package com.jd.read.engine.reader;

import android.app.Application;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;

/**
 * Prepares the reading engine's working folders at start-up (InitializeAction): the fonts folder
 * the engine loads typefaces from and the cache folder it keeps laid-out books in.
 */
public class ReaderEngineInitializer {
    private static volatile boolean initialized;

    public static synchronized void init(Application app) {
        if (initialized || app == null) {
            return;
        }
        makeDir(PathManager.getFontsDir());
        makeDir(PathManager.getCacheSubDir());
        initialized = true;
    }

    private static void makeDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
