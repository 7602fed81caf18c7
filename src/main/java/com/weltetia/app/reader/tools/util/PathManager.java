/*
 * Resolves the app's storage directories, creates them and hands them out through static getters;
 * the plain getters return null until initPaths has run. initPaths prefers the external cache and
 * files directories while storage is mounted and falls back to the internal ones. It derives the
 * subdirectories from those roots or from the internal data directory, creates them, and then sets
 * the root folder. Versioned plugin, dictionary and TTS paths are built on each call with the
 * version in the folder name and a trailing separator, so file names are appended directly.
 */
package com.weltetia.app.reader.tools.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.base.BaseApplication;

import java.io.File;

public class PathManager {
    private static String dataDir;
    private static String cacheDir;
    private static String filesDir;
    private static String booksDir;
    private static String pluginDir;
    private static String fontsDir;
    private static String logsDir;
    private static String cacheSubDir;
    private static String dictionaryDir;
    private static String downloadsDir;
    private static String tempDir;
    private static String apkDir;
    private static String bookCoverDir;
    private static String rootDir;
    private static String noteImgDir;
    private static String drawableDir;
    private static String logoCacheDir;

    /**
     * The mkdirs result is ignored and only exceptions are logged, so the directory may still be
     * missing afterwards.
     */
    private static void ensureDir(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initPaths(Context context) {
        // The external cache is used only while storage is mounted and the call returns non-null;
        // otherwise the internal cache fills cacheDir below.
        if ("mounted".equals(Environment.getExternalStorageState())) {//外设缓存，存储
            File sf = context.getExternalCacheDir();
            if (null != sf) {
                cacheDir = sf.getAbsolutePath();
            }
        }

        if ("mounted".equals(Environment.getExternalStorageState())) {
            File sf = context.getExternalFilesDir(null);
            if (null != sf) {
                filesDir = sf.getAbsolutePath();
            }
        }

        File f = context.getCacheDir();//内设缓存
        if (null != f) {
            // dataDir is set from the internal cache's parent, then overwritten by the internal
            // files dir's parent when that exists.
            dataDir = f.getParentFile().getAbsolutePath();//内设的parent
            String path = f.getAbsolutePath();
            if (TextUtils.isEmpty(cacheDir)) {
                cacheDir = path;
            }
        }

        f = context.getFilesDir();
        if (null != f) {
            dataDir = f.getParentFile().getAbsolutePath();
            String path = f.getAbsolutePath();
            if (TextUtils.isEmpty(filesDir)) {
                filesDir = path;
            }
        }

        if (TextUtils.isEmpty(dataDir)) {
            // Last resort when neither internal directory was available.
            dataDir = "/data/data/" + context.getPackageName();
        }

        // Plugin libraries always sit under the internal dataDir, never on external storage, while
        // cache and temp follow cacheDir. A null cacheDir is appended as the text "null".
        pluginDir = new StringBuilder(dataDir).append(File.separator).append("plugin").toString();//引擎库存储
        cacheSubDir = new StringBuilder().append(cacheDir).append(File.separator).append("cache").toString();
        tempDir = new StringBuilder().append(cacheDir).append(File.separator).append("temp").toString();

        if ("mounted".equals(Environment.getExternalStorageState())) {
            // While mounted, APKs go to the public Downloads folder under <package>/apk, outside
            // the app-specific directories; otherwise they go under filesDir.
            apkDir = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).append(File.separator).append(context.getPackageName()).append(File.separator).append("apk").toString();
        } else {
            apkDir = new StringBuilder().append(filesDir).append(File.separator).append("apk").toString();
        }
        booksDir = new StringBuilder().append(filesDir).append(File.separator).append("books").toString();
        fontsDir = new StringBuilder().append(filesDir).append(File.separator).append("fonts").toString();
        logsDir = new StringBuilder().append(filesDir).append(File.separator).append("logs").toString();
        // 字典存储路径
        dictionaryDir = new StringBuilder().append(filesDir).append(File.separator).append("dictionary").toString();
        downloadsDir = new StringBuilder().append(filesDir).append(File.separator).append("downloads").toString();
        bookCoverDir = new StringBuilder().append(filesDir).append(File.separator).append("bookcover").toString();
        // 笔记图片存储路径
        noteImgDir = new StringBuilder().append(filesDir).append(File.separator).append("noteImg").append(File.separator).toString();
        logoCacheDir = new StringBuilder().append(filesDir).append(File.separator).append("logoCache").toString();
        // Only these twelve directories are created. The word-segment, versioned plugin and
        // drawable paths are not.
        ensureDir(booksDir);
        ensureDir(pluginDir);
        ensureDir(fontsDir);
        ensureDir(logsDir);
        ensureDir(cacheSubDir);
        ensureDir(dictionaryDir);
        ensureDir(downloadsDir);
        ensureDir(tempDir);
        ensureDir(bookCoverDir);
        ensureDir(apkDir);
        ensureDir(noteImgDir);
        ensureDir(logoCacheDir);
        // Runs last and sets rootDir on its own, taking the package name from BaseApplication
        // rather than from context.
        initRootDir();
    }

    public static void setDrawableDir(String directory) {
        // Overrides the default built lazily in getDrawableDir; a null or empty value makes the
        // next get rebuild it.
        drawableDir = directory;
    }

    public static String getApkDir() {
        return apkDir;
    }

    public static String getBooksDir() {
        return booksDir;
    }

    public static String getEpubDir(long packageVersion) {
        // Version 3 gives <pluginDir>/EPUB_3/, and getEpubEngineFile relies on that trailing
        // separator when appending the library name.
        return new StringBuilder().append(pluginDir).append(File.separator).append("EPUB_").append(String.valueOf(packageVersion)).append(File.separator).toString();
    }

    public static String getEpubEngineFile(long epubSdkVersion) {
        return new StringBuilder(getEpubDir(epubSdkVersion)).append(getEpubEngineName()).toString();
    }
    public static String getEpubEngineName() {
        return "libjdCorereadingengine.so";
    }
    public static String getPdfEngineFile(long pdfSdkVersion) {
        return new StringBuilder(getPdfDir(pdfSdkVersion)).append(getPdfEngineName()).toString();
    }

    public static String getPdfEngineName() {
        return "libjdrpdf.so";
    }

    public static String getDictDir(long dictVersion) {
        // DICT_<version>/ under dictionaryDir, with the trailing separator that getDictKeyFile and
        // getDictIndexPath append to.
        return new StringBuilder().append(dictionaryDir).append(File.separator).append("DICT_").append(String.valueOf(dictVersion)).append(File.separator).toString();
    }

    public static String getDictKeyFile(long dictVersion) {
        return new StringBuilder(getDictDir(dictVersion)).append("key_id.txt").toString();
    }

    public static String getDictDbPath(Context context) {
        // Where the dictionary pack's dict.db is copied (DownLoadPluginAction) and opened; it does
        // not depend on initPaths.
        return context.getDatabasePath("dict.db").getPath();
    }

    public static String getTtsDir(long ttsVersion) {
        return new StringBuilder().append(pluginDir).append(File.separator).append("TTS_").append(String.valueOf(ttsVersion)).append(File.separator).toString();
    }

    public static String getTtsEngineName() {
        return "libbd_etts.so";
    }

    public static String getTtsEngineFile(long ttsVersion) {
        return new StringBuilder(getTtsDir(ttsVersion)).append(getTtsEngineName()).toString();
    }

    public static String getTtsCommFile(long ttsVersion) {
        return new StringBuilder(getTtsDir(ttsVersion)).append("comm.dat").toString();
    }

    public static String getPdfDir(long packageVersion) {
        return new StringBuilder().append(pluginDir).append(File.separator).append("PDF_").append(String.valueOf(packageVersion)).append(File.separator).toString();
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getFilesDir() {
        return filesDir;
    }

    public static String getCacheSubDir() {
        return cacheSubDir;
    }

    public static String getFontsDir() {
        return fontsDir;
    }

    public static String getFontFileName() {
        return "FONT.TTF";
    }

    public static String getFontFile() {
        // This and the other font getters only build paths inside fontsDir; none checks that the
        // file exists.
        return new StringBuilder().append(fontsDir).append(File.separator).append(getFontFileName()).toString();
    }

    public static String getFontLtxhPath() {
        final String FONT_LTXH_NAME = "FZLTXH.ttf";
        return new StringBuilder().append(fontsDir).append(File.separator).append(FONT_LTXH_NAME).toString();
    }

    public static String getDejaVuFontPath() {
        final String DEJAVU_FONT_NAME = "音标特殊符号-DejaVuSerif.ttf";
        return new StringBuilder().append(fontsDir).append(File.separator).append(DEJAVU_FONT_NAME).toString();
    }

    public static String getFontYanPath() {
        final String FON_YAN_SJW_NAME = "FZYanSJW.ttf";
        return new StringBuilder().append(fontsDir).append(File.separator).append(FON_YAN_SJW_NAME).toString();
    }

    public static String getLogsDir() {
        return logsDir;
    }

    public static String getDownloadsDir() {
        return downloadsDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static String getDrawableDir() {
        if (TextUtils.isEmpty(drawableDir)) {
            // noteImgDir already ends with a separator, so the name is appended directly. If this
            // is called before initPaths, the cached result starts with "null".
            drawableDir = getNoteImgDir() + "drawable-xxhdpi" + File.separator;
        }
        return drawableDir;
    }

    private static void initRootDir() {
        if ("mounted".equals(Environment.getExternalStorageState())) {//外设
            // The fixed folder name goes under the external storage root while mounted, otherwise
            // under /data/data/<package>. mkdirs failures are ignored.
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            rootDir = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + BaseApplication.getBaseApplication().getPackageName();
        }

        rootDir = rootDir + File.separator + "JDReader";
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static String getBookCoverDir() {
        return bookCoverDir;
    }

    public static String getWordsSegmentDir() {
        // Built on each call and never created by initPaths; a null filesDir yields a path
        // starting with "null".
        String wordsSegmentDir = filesDir + File.separator +
                "wordssegment";
        return wordsSegmentDir;
    }

    public static String getNoteImgZipName() {
        return "note_img.zip";
    }

    public static String getNoteImgDir() {
        return noteImgDir;
    }

    public static String getLogoCacheDir() {
        return logoCacheDir;
    }

    public static String getFontFilePath() {
        return getFontFile();
    }

    public static String getPdfSoPath(long pdfSdkVersion) {
        return getPdfEngineFile(pdfSdkVersion);
    }

    public static String getPdfSoPath(String pdfSdkVersion) {
        long version = 0;
        try {
            // Surrounding spaces are trimmed first, so " 12 " gives PDF_12/. A null or non-numeric
            // string is logged and falls back to version 0, giving the engine file under PDF_0/.
            version = Long.parseLong(pdfSdkVersion.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPdfEngineFile(version);
    }

    /**
     * The word index of the dictionary plugin: one word per line, line n is row n of dict.db.
     */
    public static String getDictIndexPath(long dictVersion) {
        return new StringBuilder(getDictDir(dictVersion)).append("index.txt").toString();
    }
}
