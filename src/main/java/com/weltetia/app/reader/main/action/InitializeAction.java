/*
 * Runs the reader's startup housekeeping when an InitializeEvent is dispatched. doAction moves the
 * legacy shelf-item ordering into book modification times and then empties that table. It then
 * flags certain downloaded epub books, seeds the font table, and fetches or unpacks font files.
 * After that it unpacks density-specific note images from assets, initializes the reader engine,
 * queues a first-run bookshelf sync, and resets retired reader settings. Most steps are gated by
 * integer keys in SpUtils preferences, so a step reruns only when its stored value is below the
 * constant in this code. Font downloads run asynchronously through DownloadClient and unzip beside
 * their target path on success.
 */
package com.weltetia.app.reader.main.action;

import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import androidx.collection.LongSparseArray;

import com.jd.read.engine.reader.ReaderEngineInitializer;
import com.jd.read.engine.reader.tts.TTSMode;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItemDao;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypefaceDao;
import com.weltetia.app.reader.data.database.manager.JDShelfItemData;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.data.database.manager.JdFontTypefaceData;
import com.weltetia.app.reader.main.BookShelfInitException;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.router.book.InitializeEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.zip.ZipUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

/**
 * Handles InitializeEvent through BaseDataAction, and every step uses the inherited app context
 * for preferences, assets, database wrappers and network checks.
 */
public class InitializeAction extends BaseDataAction<InitializeEvent> {

    /**
     * Builds the local path for a downloadable font from its typeface id, using an upper-case
     * ".TTF" suffix. For example, "FONT_FZXSS" becomes the fonts directory plus "/FONT_FZXSS.TTF".
     * The path is stored only when a row is first created, so changing this format does not move
     * existing rows.
     */
    public String fontFilePath(String fontName) {
        return PathManager.getFontsDir() + File.separator + fontName + ".TTF";
    }

    @Override
    public void doAction(InitializeEvent event) {
        // The same shelf-item wrapper is used for the ordering migration and for the delete in
        // finally, so the table that is read is the table that is emptied.
        JDShelfItemData itemData = new JDShelfItemData(app);
        //无论是否出现异常，处理后都删除所有书架数据
        try {
            // Catching Throwable instead of Exception means that even an Error thrown while
            // rebuilding the order is reported and does not stop the font, note and engine steps
            // below.
            reorderShelfItems(itemData);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new BookShelfInitException(e));
        } finally {
            // After this delete the shelf-item table is empty, so on later starts
            // queryAllDataCount returns 0 and reorderShelfItems returns at once.
            itemData.deleteAllData();
        }
        try {
            // A failure here is only printed. The upgrade version key is written before the book
            // query runs, so a failed upgrade is not attempted again on the next start.
            upgradeBookFormats();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化字体文件夹
        prepareFontFiles();
        // Also sets PathManager's drawable directory for the current screen density, which happens
        // before the reader engine is initialized on the next line.
        extractNoteImages();
        // The engine is initialized only after the font and note-image steps have run in this same
        // call.
        ReaderEngineInitializer.init(app);
        // The sync step reads shelf items and books, and it runs after the shelf-item table has
        // already been emptied above.
        initSyncBookshelf();
        resetReaderSettings();
    }

    /**
     * Creates the built-in default font row only when it is missing. An existing row is never
     * rewritten, so its status and enable flag keep whatever values were saved. The file path
     * holds the literal "default" and not a file location, and the row has no URL or size.
     */
    private void upsertDefaultFont(JdFontTypefaceData fontTypefaceData) {
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_DEFAULT"));
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("默认字体");
            systemFont.setFontSource(0);
            systemFont.setFontTypefaceId("FONT_DEFAULT");
            systemFont.setFontStatus(2);
            systemFont.setFontEnable(true);
            systemFont.setFontImageUrl("");
            systemFont.setFontFileUrl("");
            systemFont.setFontFilePath("default");
            systemFont.setFontSize(0);
            fontTypefaceData.insertData(systemFont);
        }
    }

    /**
     * All downloadable fonts follow the same pattern. When no row exists, a new one is built with
     * source 1, status 0, disabled, and a local path from fontFilePath. In every case the URL and
     * size are then overwritten and the row is written with insertOrReplace. This way an existing
     * row gets refreshed download data while keeping its status, enable flag and path.
     */
    private void upsertSystFont(JdFontTypefaceData fontTypefaceData) {
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_SYST"));
        String savePath = fontFilePath("FONT_SYST");
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("思源宋体");
            systemFont.setFontSource(1);
            systemFont.setFontTypefaceId("FONT_SYST");
            systemFont.setFontStatus(0);
            systemFont.setFontEnable(false);
            systemFont.setFontImageUrl("");
            systemFont.setFontFilePath(savePath);
            systemFont.setFontImageRes("font_syst_icon");
        }
        // These two fields are set outside the null check, so a bump of BUILTIN_FONTS_VERSION is
        // what pushes new links and sizes into rows that already exist.
        systemFont.setFontFileUrl("https://files.example/ebook/font_syst.ttf?Expires=2196914294&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE");
        systemFont.setFontSize(23613316);
        fontTypefaceData.insertOrReplaceData(systemFont);
    }

    /**
     * Same create-if-missing, then refresh-URL-and-size pattern as upsertSystFont, for the
     * FONT_SYHT id.
     */
    private void upsertSyhtFont(JdFontTypefaceData fontTypefaceData) {
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_SYHT"));
        String savePath = fontFilePath("FONT_SYHT");
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("思源黑体");
            systemFont.setFontSource(1);
            systemFont.setFontTypefaceId("FONT_SYHT");
            systemFont.setFontStatus(0);
            systemFont.setFontEnable(false);
            systemFont.setFontImageUrl("");
            systemFont.setFontFilePath(savePath);
            systemFont.setFontImageRes("font_syht_icon");
        }
        systemFont.setFontFileUrl("https://files.example/ebook/font_syht.ttf?Expires=2196914408&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE");
        systemFont.setFontSize(17281200);
        fontTypefaceData.insertOrReplaceData(systemFont);
    }
    /**
     * Same create-if-missing, then refresh-URL-and-size pattern, for the FONT_FZHT id.
     */
    private void upsertFzhtFont(JdFontTypefaceData fontTypefaceData) {
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_FZHT"));
        String savePath = fontFilePath("FONT_FZHT");
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("方正黑体");
            systemFont.setFontSource(1);
            systemFont.setFontTypefaceId("FONT_FZHT");
            systemFont.setFontStatus(0);
            systemFont.setFontEnable(false);
            systemFont.setFontImageUrl("");
            systemFont.setFontFilePath(savePath);
            systemFont.setFontImageRes("font_fzht_icon");
        }
        systemFont.setFontFileUrl("https://images.example/ebook/font_fzht.ttf?Expires=2145850187&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE");
        systemFont.setFontSize(13686168);
        fontTypefaceData.insertOrReplaceData(systemFont);
    }
    /**
     * Same create-if-missing, then refresh-URL-and-size pattern, for the FONT_FZYH id.
     */
    private void upsertFzyhFont(JdFontTypefaceData fontTypefaceData) {
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_FZYH"));
        String savePath = fontFilePath("FONT_FZYH");
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("方正悠黑");
            systemFont.setFontSource(1);
            systemFont.setFontTypefaceId("FONT_FZYH");
            systemFont.setFontStatus(0);
            systemFont.setFontEnable(false);
            systemFont.setFontImageUrl("");
            systemFont.setFontFilePath(savePath);
            systemFont.setFontImageRes("font_fzyh_icon");
        }
        systemFont.setFontFileUrl("https://images.example/epub/font_fzyh.TTF?Expires=3092290335&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE");
        systemFont.setFontSize(9777904);
        fontTypefaceData.insertOrReplaceData(systemFont);
    }
    /**
     * Same create-if-missing, then refresh-URL-and-size pattern, for the FONT_FZLB id.
     */
    private void upsertFzlbFont(JdFontTypefaceData fontTypefaceData) {
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_FZLB"));
        String savePath = fontFilePath("FONT_FZLB");
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("方正隶变");
            systemFont.setFontSource(1);
            systemFont.setFontTypefaceId("FONT_FZLB");
            systemFont.setFontStatus(0);
            systemFont.setFontEnable(false);
            systemFont.setFontImageUrl("");
            systemFont.setFontFilePath(savePath);
            systemFont.setFontImageRes("font_fzlb_icon");
        }
        systemFont.setFontFileUrl("https://images.example/epub/font_fzlb.TTF?Expires=3092290312&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE");
        systemFont.setFontSize(13834840);
        fontTypefaceData.insertOrReplaceData(systemFont);
    }
    /**
     * Same create-if-missing, then refresh-URL-and-size pattern, for the FONT_FZMWH id.
     */
    private void upsertFzmwhFont(JdFontTypefaceData fontTypefaceData) {
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_FZMWH"));
        String savePath = fontFilePath("FONT_FZMWH");
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("方正喵呜黑");
            systemFont.setFontSource(1);
            systemFont.setFontTypefaceId("FONT_FZMWH");
            systemFont.setFontStatus(0);
            systemFont.setFontEnable(false);
            systemFont.setFontImageUrl("");
            systemFont.setFontFilePath(savePath);
            systemFont.setFontImageRes("font_fzmwh_icon");
        }
        systemFont.setFontFileUrl("https://images.example/epub/font_fzmwh.TTF?Expires=3081308262&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE");
        systemFont.setFontSize(19404784);
        fontTypefaceData.insertOrReplaceData(systemFont);
    }
    //方正兰亭细黑
    private void upsertFzltxhFont(JdFontTypefaceData fontTypefaceData) {
        // Same create-if-missing, then refresh-URL-and-size pattern, for the FONT_FZLTXH id.
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_FZLTXH"));
        String savePath = fontFilePath("FONT_FZLTXH");
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("方正兰亭细黑");
            systemFont.setFontSource(1);
            systemFont.setFontTypefaceId("FONT_FZLTXH");
            systemFont.setFontStatus(0);
            systemFont.setFontEnable(false);
            systemFont.setFontImageUrl("");
            systemFont.setFontFilePath(savePath);
            systemFont.setFontImageRes("font_fzltxh_icon");
        }
        systemFont.setFontFileUrl("https://images.example/epub/font_fzltxh.TTF?Expires=3081308241&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE");
        systemFont.setFontSize(20553300);
        fontTypefaceData.insertOrReplaceData(systemFont);
    }

    //方正新楷体
    private void upsertFzxktFont(JdFontTypefaceData fontTypefaceData) {
        // Same create-if-missing, then refresh-URL-and-size pattern, for the FONT_FZXKT id.
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_FZXKT"));
        String savePath = fontFilePath("FONT_FZXKT");
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("方正新楷体");
            systemFont.setFontSource(1);
            systemFont.setFontTypefaceId("FONT_FZXKT");
            systemFont.setFontStatus(0);
            systemFont.setFontEnable(false);
            systemFont.setFontImageUrl("");
            systemFont.setFontFilePath(savePath);
            systemFont.setFontImageRes("font_fzxkt_icon");
        }
        systemFont.setFontFileUrl("https://images.example/epub/font_fzxkt.TTF?Expires=3081308284&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE");
        systemFont.setFontSize(20553300);
        fontTypefaceData.insertOrReplaceData(systemFont);
    }


    //方正新书宋
    private void upsertFzxssFont(JdFontTypefaceData fontTypefaceData) {
        // Same create-if-missing, then refresh-URL-and-size pattern, for the FONT_FZXSS id.
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_FZXSS"));
        String savePath = fontFilePath("FONT_FZXSS");
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("方正新书宋");
            systemFont.setFontSource(1);
            systemFont.setFontTypefaceId("FONT_FZXSS");
            systemFont.setFontStatus(0);
            systemFont.setFontEnable(false);
            systemFont.setFontImageUrl("");
            systemFont.setFontFilePath(savePath);
            systemFont.setFontImageRes("font_fzxss_icon");
        }
        systemFont.setFontFileUrl("https://images.example/epub/font_fzxss.TTF?Expires=3081308296&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE");
        systemFont.setFontSize(11611272);
        fontTypefaceData.insertOrReplaceData(systemFont);
    }
    /**
     * Like upsertDefaultFont, this inserts only when the row is missing and never rewrites an
     * existing one. Its path holds the literal "system".
     */
    private void upsertSystemFont(JdFontTypefaceData fontTypefaceData) {
        JDFontTypeface systemFont = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_SYSTEM"));
        if (systemFont == null) {
            systemFont = new JDFontTypeface();
            systemFont.setFontName("系统字体");
            systemFont.setFontSource(0);
            systemFont.setFontTypefaceId("FONT_SYSTEM");
            systemFont.setFontStatus(2);
            systemFont.setFontEnable(true);
            systemFont.setFontImageUrl("");
            systemFont.setFontFileUrl("");
            systemFont.setFontFilePath("system");
            systemFont.setFontSize(0);
            fontTypefaceData.insertData(systemFont);
        }
    }

    private void prepareFontFiles() {
        // A fresh install reads the default 0. Since 0 is below 3, every version-gated branch in
        // this method runs on first start.
        int versionCode = SpUtils.getInt(app, SpKey.BUILTIN_FONTS_VERSION, 0);
        JdFontTypefaceData fontTypefaceData = new JdFontTypefaceData(app);
        List<JDFontTypeface> typefaceList = fontTypefaceData.queryData();

        //需要更新字体库
        if (versionCode < 3 || CollectionUtil.isEmpty(typefaceList)) {
            // The table is reseeded when the stored version is below 3 or the font table is empty.
            // With version 3 and an empty table, rows are reseeded and version 3 is written again.
            // The file steps below still use the local versionCode that was read earlier, so in
            // that case they only restore missing files.
            File cacheDir = new File(PathManager.getFontsDir());
            // File.listFiles returns null when the fonts directory does not exist or cannot be
            // read, which is why the result is null-checked before deleting.
            File[] jdCache = cacheDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Only plain files ending in ".jdCache" are removed. Font files and
                    // subdirectories stay.
                    return pathname.isFile() && pathname.getName().endsWith(".jdCache");
                }
            });
            //删除字体缓存文件
            if (jdCache != null && jdCache.length > 0) {
                for (File item : jdCache) {
                    FileUtils.delete(item);
                }
            }
            // Default and system rows are created before the downloadable fonts. Each call looks
            // up its own id, so repeating the sequence does not duplicate rows.
            upsertDefaultFont(fontTypefaceData);
            upsertSystemFont(fontTypefaceData);
            upsertFzxssFont(fontTypefaceData);
            upsertFzxktFont(fontTypefaceData);
            upsertFzltxhFont(fontTypefaceData);
            upsertFzmwhFont(fontTypefaceData);
            upsertFzlbFont(fontTypefaceData);
            upsertFzyhFont(fontTypefaceData);
            upsertFzhtFont(fontTypefaceData);
            upsertSystFont(fontTypefaceData);
            upsertSyhtFont(fontTypefaceData);
            // The version is written only if every upsert above returned without throwing. An
            // exception here propagates out of doAction.
            SpUtils.putInt(app, SpKey.BUILTIN_FONTS_VERSION, 3);
        }

        // The bundled font from the asset archive is re-extracted after a version change, and
        // otherwise only when the file is missing.
        File fontYuanTi = new File(PathManager.getFontFile());
        //解压内置字体（字体变化时候更新)
        if (versionCode < 3) {
            // On an upgrade the old file is deleted first, so the freshly unzipped copy is the
            // only one left.
            FileUtils.delete(fontYuanTi);
            extractFontArchive();
        } else if (!fontYuanTi.exists()) {
            extractFontArchive();
        }
        //墨水屏设备需要额外的字体文件
        if (DeviceUtils.isInkMode()) {
            // This extra font is handled only on ink-mode devices. It follows the same
            // delete-on-upgrade, restore-if-missing rule as the bundled font.
            File fontLantingPath = new File(PathManager.getFontLtxhPath());
            //版本变化时删除后重新下载
            if (versionCode < 3) {
                FileUtils.delete(fontLantingPath);
                downloadXhFont();
            } else if (!fontLantingPath.exists()) {
                downloadXhFont();
            }
        }

        // The symbol font is not version gated. It is requested on each start while the file is
        // missing and any network connection is available.
        File fontDejaVu = new File(PathManager.getDejaVuFontPath());
        if (!fontDejaVu.exists()) {
            if (NetWorkUtils.isConnected(app)) {
                // The archive is saved at the target path plus ".zip". On success it is unzipped
                // into that file's parent directory, so its contents land beside the target path.
                DownloadClient.getInstance(app).download("https://files.example/ebook/symbol_font.zip?Expires=2200530154&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE", "symbolFontFileId", new DownloadClient.DownloadCallback(PathManager.getDejaVuFontPath() + ".zip", false, true) {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, File file) {
                        // 解压到所在目录
                        if (file != null) {
                            ZipUtils.unzip(file, file.getParentFile().getAbsolutePath());
                        }
                    }

                    // Failures are ignored here. Because the existence check runs on every
                    // initialization, the download is attempted again on the next start.
                    @Override
                    public void onFailure(int statusCode, String error_msg, Throwable e) {
                    }
                });
            }
        }

        // Unlike the symbol font, this download requires Wi-Fi and not just any connection, so on
        // mobile data it stays missing until a later start.
        File fontYanJian = new File(PathManager.getFontYanPath());
        if (!fontYanJian.exists()) {
            if (NetWorkUtils.isWifiConnected(app)) {
                DownloadClient.getInstance(app).download("https://files.example/ebook/ys_font.zip?Expires=2178245570&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE", "ysFontFileId", new DownloadClient.DownloadCallback(PathManager.getFontYanPath() + ".zip", false, true) {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, File file) {
                        // 解压到所在目录
                        if (file != null) {
                            ZipUtils.unzip(file, file.getParentFile().getAbsolutePath());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg, Throwable e) {
                    }
                });

            }
        }
    }

    /**
     * Copies the FONT.TTF.zip asset into the fonts directory and unpacks it there. An IOException
     * from opening or copying is printed and leaves the font missing, which the existence check in
     * prepareFontFiles will catch on a later start.
     */
    private void extractFontArchive() {
        AssetManager manager = app.getAssets();
        try {
            InputStream inputStream = manager.open("FONT.TTF.zip");
            File outFile = new File(PathManager.getFontsDir() + File.separator + "FONT.TTF.zip");
            FileUtils.copyToFile(inputStream, outFile);
            if (outFile.exists()) {
                // Unzipping happens only if the copy produced a file.
                ZipUtils.unzip(outFile, PathManager.getFontsDir());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites preference values that are no longer valid, and runs on every initialization.
     */
    private void resetReaderSettings() {
        int type = SpUtils.getInt(app, SpKey.READER_SETTING_BACKGROUND_INDEX, 0);
        // 背景序号为4时重置为默认背景
        if (type == 4) {
            SpUtils.putInt(app, SpKey.READER_SETTING_BACKGROUND_INDEX, 0);
        }
        // When the key is unset, the default is already the off mode, so nothing is rewritten for
        // fresh installs.
        String ttsMode = SpUtils.getString(app, SpKey.READER_TTS_MODE, TTSMode.BAIDU_TTS_OFF.getKey());
        // Only the two legacy strings "off_line" and "on_line" are mapped to the off mode. Any
        // other stored value is kept as it is.
        if ("off_line".equals(ttsMode) || "on_line".equals(ttsMode)) {
            SpUtils.putString(app, SpKey.READER_TTS_MODE, TTSMode.BAIDU_TTS_OFF.getKey());
        }
    }

    /**
     * Unpacks the note-image asset archive into the note image directory and points PathManager at
     * the subfolder matching the screen density.
     */
    private void extractNoteImages() {
        // Compared with READ_RES_VERSION below, so raising this value forces one re-extraction on
        // every device.
        int noteRes = 10; // 读取笔记资源版本,需要时递增,强制更新当前笔记的资源
        String zipDrawableDir;
        // LOW and MEDIUM share the mdpi folder. XXHIGH and any density not listed fall to xxhdpi.
        // For example, a densityDpi of 420 or 560 uses drawable-xxhdpi.
        int density = app.getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                zipDrawableDir = "drawable-mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zipDrawableDir = "drawable-hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                zipDrawableDir = "drawable-xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                zipDrawableDir = "drawable-xxxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            default:
                zipDrawableDir = "drawable-xxhdpi";
                break;
        }
        // The folder name is appended directly to the note image directory string. This path is
        // set before the existence check, so it is in place even when extraction is skipped or
        // fails.
        PathManager.setDrawableDir(PathManager.getNoteImgDir() + zipDrawableDir + File.separator);
        File file = new File(PathManager.getNoteImgDir());
        //如果不存在分辨率相关的文件夹, 重新解压
        boolean hasNoteFile = false;
        // Any subdirectory whose name contains "dpi" counts, not only the one for the current
        // density. So a leftover drawable-hdpi folder is enough to skip extraction while the
        // version is current.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File childFile : files) {
                    if (childFile.isDirectory()) {
                        if (childFile.getName().contains("dpi")) {
                            hasNoteFile = true;
                        }
                    }
                }
            }
        }
        // 如果笔记文件版本号变化,重新解压缩
        int currentVersion = SpUtils.getInt(app, SpKey.READ_RES_VERSION, 0);
        // Extraction reruns when the stored version is below noteRes or no dpi folder exists. For
        // example, a stored 9 against a noteRes of 10 triggers it.
        if (currentVersion < noteRes || !hasNoteFile) {
            AssetManager manager = app.getAssets();
            try {
                // Old contents are cleared first so folders from a previous archive do not linger.
                // This is inside the try, so an IOException here skips the copy and unzip.
                FileUtils.cleanDirectory(file);
                InputStream inputStream = manager.open(PathManager.getNoteImgZipName());
                // The archive is copied into the note directory itself and then unzipped into that
                // same directory.
                File outFile = new File(PathManager.getNoteImgDir(), "note_img.zip");
                FileUtils.copyToFile(inputStream, outFile);
                if (outFile.exists()) {
                    ZipUtils.unzip(outFile, file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The version is written even when an IOException was caught, so a failed extraction
            // is retried only through the missing-dpi-folder check.
            SpUtils.putInt(app, SpKey.READ_RES_VERSION, noteRes);
        }
    }


    /**
     * Converts the legacy shelf ordering into book modification times. Shelf items are grouped per
     * user and sorted by index, books and folders are grouped per user plus team, and each shelf
     * position is then walked to assign strictly decreasing mod times. Folders expand into their
     * books at the folder's position.
     */
    private void reorderShelfItems(JDShelfItemData itemData) {
        long allDataCount = itemData.queryAllDataCount();
        // An empty table means there is nothing to migrate, and no book rows are touched.
        if (allDataCount == 0) {
            return;
        }
        final JdBookData bookData = new JdBookData(app);
        final JdFolderData folderData = new JdFolderData(app);
        // 查询出书架上所有的item
        List<JDShelfItem> itemList = itemData.queryData();

        // 按用户id分类
        Map<String, List<JDShelfItem>> shelfItemMap = new HashMap<>();
        // Groups shelf items by user id. HashMap accepts a null key, so items without a user id
        // form their own group.
        for (JDShelfItem shelfItem : itemList) {
            String userId = shelfItem.getUserId();
            List<JDShelfItem> userShelfItems = shelfItemMap.get(userId);
            if (userShelfItems == null) {
                userShelfItems = new ArrayList<>();
            }
            userShelfItems.add(shelfItem);
            shelfItemMap.put(userId, userShelfItems);
        }

        // 将每个用户的书架item，按照排序字段做降序排列
        Set<String> userIdSet = shelfItemMap.keySet();
        for (String userId : userIdSet) {
            List<JDShelfItem> userShelfItems = shelfItemMap.get(userId);
            // Sorts by shelfItemIndex in descending order. For example, indices 3, 7, 5 become 7,
            // 5, 3, so the highest index gets the newest time later. Equal indices keep their
            // relative order because the sort is stable.
            Collections.sort(userShelfItems, new Comparator<JDShelfItem>() {
                @Override
                public int compare(JDShelfItem lhs, JDShelfItem rhs) {
                    if (lhs.getShelfItemIndex() > rhs.getShelfItemIndex()) {
                        return -1;
                    } else if (lhs.getShelfItemIndex() < rhs.getShelfItemIndex()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        // 对用户文件夹再做分类
        List<JDFolder> folderList = folderData.queryData();
        Map<String, LongSparseArray<JDFolder>> folderMap = new HashMap<>();
        for (JDFolder folder : folderList) {
            // The key is plain string concatenation, for example "u1" + "t2" becomes "u1t2". A
            // null part becomes the text "null". Books use the same formula below, so the two maps
            // line up.
            String key = folder.getUserId() + folder.getTeamId();
            LongSparseArray<JDFolder> folders = folderMap.get(key);
            if (folders == null) {
                folders = new LongSparseArray<>();
            }
            // Folders are keyed by their row id, which is later matched against a shelf item's
            // shelfItemId.
            folders.put(folder.getId(), folder);
            folderMap.put(key, folders);
        }
        // 对图书做按用户做分类
        List<JDBook> bookList = bookData.queryData();
        Set<String> userIdList = new HashSet<>();
        Map<String, Set<String>> userTeamId = new HashMap<>();
        Map<String, LongSparseArray<JDBook>> bookMap = new HashMap<>();
        for (JDBook book : bookList) {
            String userId = book.getUserId();
            // Users are collected only from books, so a user with shelf items but no books gets no
            // mod-time updates.
            userIdList.add(userId);
            Set<String> teamId = userTeamId.get(userId);
            if (teamId == null) {
                teamId = new HashSet<>();
            }
            String bookTeamId = book.getTeamId();
            teamId.add(bookTeamId);
            userTeamId.put(userId, teamId);

            String key = userId + bookTeamId;
            LongSparseArray<JDBook> books = bookMap.get(key);
            if (books == null) {
                books = new LongSparseArray<>();
            }
            books.put(book.getId(), book);
            bookMap.put(key, books);
        }


        // 排序的所有列表都准备就绪，现在开始按照书架顺序重设图书的修改时间
        List<JDBook> temp = new ArrayList<>();
        // 没有文件夹id的图书直接作为书架条目记录
        // 有文件夹id的图书按文件夹id归类
        LongSparseArray<List<JDBook>> folderId2BookList = new LongSparseArray<>();
        // Each user and team pair is processed separately, and every pair gets its own descending
        // time sequence.
        for (String userId : userIdList) {
            List<JDShelfItem> userShelfItems = shelfItemMap.get(userId);
            Set<String> teams = userTeamId.get(userId);
            // The team set is never null here, because every user in userIdList was given a set in
            // the book loop above.
            for (String team : teams) {
                List<ShelfEntry> userBooks = new ArrayList<>();
                LongSparseArray<JDBook> items = bookMap.get(userId + team);
                if (items == null || items.size() == 0) {
                    continue;
                }
                LongSparseArray<JDFolder> userTeamFolders = folderMap.get(userId + team);
                // A user with books but no shelf items produces no entries, and their books keep
                // their existing mod times.
                final int userShelfItemsSize = userShelfItems == null ? 0 : userShelfItems.size();
                for (int i = 0; i < userShelfItemsSize; i++) {
                    JDShelfItem item = userShelfItems.get(i);
                    // Type 0 is handled as a book. Any other type value goes to the folder branch.
                    int shelfType = item.getShelfItemType();
                    // 图书
                    if (shelfType == 0) {
                        // The shelf item's id is looked up as a book row id within this user and
                        // team. Shelf items pointing at missing books are skipped.
                        JDBook book = items.get(item.getShelfItemId());
                        // 图书存在
                        if (book != null) {
                            long folderId = book.getFolderRowId();
                            // A negative folder row id means the book sits directly on the shelf.
                            // Otherwise it is queued under its folder in shelf order and gets its
                            // time when that folder's entry is reached.
                            if (folderId < 0) {
                                userBooks.add(new ShelfEntry(book.getId(), false));
                            } else {
                                List<JDBook> folderBookList = folderId2BookList.get(folderId);
                                if (folderBookList == null) {
                                    folderBookList = new ArrayList<>();
                                }
                                folderBookList.add(book);
                                folderId2BookList.put(folderId, folderBookList);
                            }
                        }
                    } else if (userTeamFolders != null && userTeamFolders.size() != 0) {//文件夹
                        JDFolder folder = userTeamFolders.get(item.getShelfItemId());
                        if (folder != null) {
                            userBooks.add(new ShelfEntry(folder.getId(), true));
                        }
                    }
                }
                // 将文件夹中的图书顺加入到要同步的列表
                long modTime = System.currentTimeMillis() + 1;
                for (ShelfEntry entry : userBooks) {
                    if (!entry.isFolder) {
                        // The book is re-read from the user and team map by id. An id that is no
                        // longer there is skipped without using up a time value.
                        JDBook book = items.get(entry.id);
                        if (book == null) {
                            continue;
                        }
                        book.setModTime(--modTime);
                        temp.add(book);
                    } else {
                        // A folder whose books were never collected adds nothing. Otherwise each
                        // of its books takes the next lower time in the order they were gathered.
                        List<JDBook> folderBookList = folderId2BookList.get(entry.id);
                        if (folderBookList == null) {
                            continue;
                        }
                        for (JDBook book : folderBookList) {
                            book.setModTime(--modTime);
                            temp.add(book);
                        }
                    }
                }
            }
        }
        // 修改到数据中
        bookData.updateModTimeAndFolderId(temp);
    }

    /**
     * Runs once per device until BOOKS_UPGRADE_VERSION reaches 10111. It stamps ExtLongA with
     * 10110 on epub books matching all four conditions: From 0, DownloadMode 1 and FileState 2.
     */
    private void upgradeBookFormats() throws Exception {
        final int oldVersionCode = SpUtils.getInt(app, SpKey.BOOKS_UPGRADE_VERSION, 0);
        final int currentVersionCode = 10111;
        if (oldVersionCode >= currentVersionCode) {
            return;
        }
        // The new version is saved before the query, so an exception from the query or the update
        // is not retried on the next start.
        SpUtils.putInt(app, SpKey.BOOKS_UPGRADE_VERSION, currentVersionCode);
        JdBaseData<JDBook> bookData = new JdBookData(app);

        List<JDBook> books = bookData.queryDataByWhere(JDBookDao.Properties.Format.eq("epub"),
                JDBookDao.Properties.From.eq(0),
                JDBookDao.Properties.DownloadMode.eq(1),
                JDBookDao.Properties.FileState.eq(2)
        );

        // A null result ends the upgrade with the version already recorded.
        if (books == null) {
            return;
        }

        for (JDBook book : books) {
            book.setExtLongA(10110L);
        }
        // All matching books are written back in one batch.
        bookData.updateDataInTx(books);
    }

    /**
     * 所有用户第一次使用
     */
    private void initSyncBookshelf() {
        // A stored 0, which is also the default, means the sync has never run. The flag is set to
        // 1 before any work, so even a failure below does not repeat it.
        if (SpUtils.getInt(app, SpKey.SYNC_INIT_BOOKSHELF, 0) == 0) {
            SpUtils.putInt(app, SpKey.SYNC_INIT_BOOKSHELF, 1);
            JdBaseData<JDBook> bookData = new JdBookData(app);
            JdBaseData<JDShelfItem> shelfItemData = new JDShelfItemData(app);
            JdBaseData<JDFolder> folderData = new JdFolderData(app);

            //获取所有在文件夹内的同步序列的图书
            List<JDShelfItem> datas = shelfItemData.queryDataByWhere(
                    JDShelfItemDao.Properties.ShelfItemType.eq(0));

            // Maps a book row id to its shelf item for shelf items that sit inside a folder. If
            // two items share an id, the later one replaces the earlier.
            Map<Long, JDShelfItem> inFolderBook = new HashMap<>();
            long folderBookId;
            for (JDShelfItem item : datas) {
                folderBookId = item.getFolderRowId();
                //过滤掉不在文件夹内的
                if (folderBookId == -1) {
                    continue;
                }
                inFolderBook.put(item.getShelfItemId(), item);
            }

            // 修改书的folder
            // 获取所有图书，并重新设置一下
            List<JDBook> updateBooks = new ArrayList<>();
            List<JDBook> books = bookData.queryData();

            // Only books whose id matches an in-folder shelf item have that item's folder row id
            // copied over. Every other book is left unchanged.
            for (JDBook book : books) {
                JDShelfItem shelfItem = inFolderBook.get(book.getId());
                if (shelfItem == null || shelfItem.getFolderRowId() == -1) {
                    continue;
                }
                book.setFolderRowId(shelfItem.getFolderRowId());
                updateBooks.add(book);
            }

            // Only the books whose folder changed are written back here.
            bookData.updateDataInTx(updateBooks);

            // 加入图书同步队列
            List<JDFolder> folderList = folderData.queryData();
            // The arrays are sized exactly to the lists, so toArray fills and returns these same
            // arrays.
            JDBook[] updateBookArray = new JDBook[books.size()];
            JDFolder[] updateFolderArray = new JDFolder[folderList.size()];

            SyncBookShelfEvent syncBookShelfEvent = new SyncBookShelfEvent();
            // The sync event carries every book and every folder, not just the ones updated above.
            syncBookShelfEvent.setBooks(0, books.toArray(updateBookArray));
            syncBookShelfEvent.setFolders(0, folderList.toArray(updateFolderArray));

            // Hands the event to RequestDispatcher, which owns the actual sync.
            RequestDispatcher.dispatch(syncBookShelfEvent);
        }
    }

    /**
     * 下载墨水屏字体资源
     */
    private void downloadXhFont() {
        // Downloads only when some network is connected. There is no retry here, but the existence
        // check in prepareFontFiles calls this again on a later start while the file is still
        // missing.
        if (NetWorkUtils.isConnected(app)) {
            DownloadClient.getInstance(app).download("https://files.example/ebook/xh_font.zip?Expires=2195202812&AccessKey=YOUR_ACCESS_KEY&Signature=YOUR_SIGNATURE", "xhFontFileId", new DownloadClient.DownloadCallback(PathManager.getFontLtxhPath() + ".zip", false, true) {
                @Override
                public void onSuccess(int statusCode, Headers headers, File file) {
                    // 解压到所在目录
                    if (file != null) {
                        // The zip is saved at the target font path plus ".zip" and unpacked into
                        // its own directory.
                        ZipUtils.unzip(file, file.getParentFile().getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg, Throwable e) {
                }
            });
        }
    }

    /**
     * One ordered shelf position. The id is a book row id when isFolder is false and a folder row
     * id when it is true. This lets books and folders share a single ordered list.
     */
    private static class ShelfEntry{
        long id;
        boolean isFolder;

        ShelfEntry(long id, boolean isFolder) {
            this.id = id;
            this.isFolder = isFolder;
        }
    }
}
