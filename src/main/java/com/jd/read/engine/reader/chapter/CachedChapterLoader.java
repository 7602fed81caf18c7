/*
 * Loads chapters of a public-domain book by sending download events through RequestDispatcher.
 * When a callback reports chapter ids, those ChapterInfo entries are marked as existing and the
 * activity is told. loadChapter fetches a single chapter and reports to its listener, then 800 ms
 * later calls downloadAll, which fetches every chapter not yet marked existing. Both paths share
 * the one-shot needsCheck flag. Only the first non-forced request compares the catalog cache time;
 * later ones never ask for a refresh.
 */
package com.jd.read.engine.reader.chapter;

import android.os.Handler;
import android.os.Looper;

import app.core.bus.event.reader.PublicBookDownloadedEvent;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;
import com.weltetia.app.reader.router.book.DownLoadPublicBookEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 公版书章节加载器，按需下载并缓存章节内容。
 */
public class CachedChapterLoader extends ChapterLoader {
    /** 是否需要检查目录缓存时间，只检查一次 */
    private boolean needsCheck;
    /** 移动网络且开启下载提示时，允许自动下载的最大书籍大小 */
    public static long maxCacheBytes = 20971520;
    public static boolean downloadPromptShown = false;

    /**
     * 构造缓存章节加载器
     * @param activity 阅读页面Activity
     * @param bookId 书籍ID
     * @param bookPath 书籍路径
     * @param bookDir 书籍目录
     */
    CachedChapterLoader(EngineReaderActivity activity, String bookId, String bookPath, String bookDir) {
        super(activity, bookId, bookPath, bookDir);
        // Starts armed, so the first non-forced request checks the catalog cache age.
        needsCheck = true;
    }

    @Override
    public boolean isAutoDownload() {
        return true;
    }

    @Override
    public boolean needsDownload() {
        return true;
    }

    @Override
    public boolean needsDownload(int sectionIndex) {
        // Delegates to isChapterReady, so the result is true exactly when the chapter at that
        // index is present and marked existing.
        return isChapterReady(sectionIndex);
    }

    /**
     * 判断是否需要刷新（与服务器同步数据）。
     * 首次检查时根据目录缓存的时间判断是否需要刷新。
     * @param forceRefresh 是否强制刷新
     * @return true表示应该刷新
     */
    private boolean needsRefresh(boolean forceRefresh) {
        boolean refresh;
        if (forceRefresh) {
            refresh = true;
        } else if (needsCheck) {
            long lastModified = CacheUtils.getLastVisitTime(NovelEpubWriter.catalogFileName(bookId + ""));
            // Math.abs makes the 15-second rule hold in both directions. For example, a catalog
            // visited 10 s ago gives false and one visited 20 s ago gives true.
            refresh = Math.abs(System.currentTimeMillis() - lastModified) >= 15 * 1000;
            // Clearing the flag here means every later non-forced call returns false, however much
            // time passes.
            needsCheck = false;
        } else {
            refresh = false;
        }
        return refresh;
    }

    @Override
    public boolean isChapterReady(int sectionIndex) {
        ChapterInfo chapter = getChapter(sectionIndex);
        return chapter != null && chapter.isExists();
    }

    /**
     * 判断是否可以开始下载。
     * 考虑网络状态和文件大小限制。
     * @param activity 阅读页面Activity
     * @return true表示可以下载
     */
    public static boolean canDownloadNow(EngineReaderActivity activity) {
        // No connection always blocks downloading.
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            return false;
        }
        // With the download prompt setting off, or on a non-mobile connection, any book size is
        // allowed.
        if (!BaseApplication.isIsShowDownLoadPrompt()) {
            return true;
        }
        if (!NetWorkUtils.isMobileConnected(activity)) {
            return true;
        }
        // On mobile with the prompt enabled, a 25,000,000-byte book exceeds maxCacheBytes
        // (20971520), so this returns false.
        return activity.getBookSize() <= maxCacheBytes;
    }

    /**
     * Null or empty input returns without touching the activity. Each id can map to several
     * indices through findIndices, and all of them are marked existing.
     */
    private synchronized void onChaptersDownloaded(String[] chapterIds) {
        if (chapterIds == null || chapterIds.length <= 0) {
            return;
        }
        for (String chapterId : chapterIds) {
            List<Integer> idxList = findIndices(chapterId);
            if (idxList != null) {
                for (int idx : idxList) {
                    ChapterInfo chapterInfo = getChapter(idx);
                    if (chapterInfo != null) {
                        chapterInfo.setExists(true);
                    }
                }
            }
        }
        // A single id, or a catalog of more than 400 chapters, triggers a chapter action for the
        // first id. Otherwise the menu is refreshed.
        if (chapterIds.length == 1 || getChapterCount() > 400) {
            activity.sendChapterAction(true, chapterIds[0]);
        } else {
            activity.scheduleMenuRefresh(true);
        }
    }

    /**
     * 下载所有未缓存的章节。
     * @param forceRefresh 是否强制刷新
     */
    public synchronized void downloadAll(boolean forceRefresh) {
        if (!canDownloadNow(activity)) {
            return;
        }
        // The LinkedList keeps catalog order and the HashSet drops repeated ids, so each missing
        // id is requested once.
        final LinkedList<String> chapterIds = new LinkedList<>();
        Set<String> exist = new HashSet<>();
        for (ChapterInfo chapterInfo : getChapters()) {
            if (!chapterInfo.isExists()) {
                String chapterId = chapterInfo.getChapterId();
                if (exist.contains(chapterId)) {
                    continue;
                }
                chapterIds.add(chapterId);
                exist.add(chapterId);
            }
        }
        if (CollectionUtil.isCollectionEmpty(exist) || chapterIds.size() <= 0) {
            return;
        }
        long longId;
        try {
            // A bookId that is not a valid long stops the download with no request sent.
            longId = Long.valueOf(bookId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // 是否需要刷新
        final boolean refresh = needsRefresh(forceRefresh);
        // 第一个要求下载的章节是否已存在
        ChapterInfo first = getChapter(chapterIds.get(0));
        boolean finished = first != null && first.isExists();
        DownLoadPublicBookEvent downLoadPublicBookEvent = new DownLoadPublicBookEvent(longId, refresh, CollectionUtil.toStringArray(chapterIds));
        downLoadPublicBookEvent.setFinished(finished);
        downLoadPublicBookEvent.setCallBack(new DownLoadPublicBookEvent.DownLoadPublicBookCallback(activity) {
            @Override
            public void onSuccess(Map<String, String> map) {
                String[] chapterIds = CollectionUtil.toStringArray(map.keySet());
                onChaptersDownloaded(chapterIds);
                // The catalog's final index serves as the trigger for PublicBookDownloadedEvent.
                if (isChapterReady(getChapterCount() - 1)) {
                    EventBus.getDefault().post(new PublicBookDownloadedEvent());
                }

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
        RequestDispatcher.send(downLoadPublicBookEvent);
    }

    @Override
    public void loadChapter(String chapterId, boolean forceRefresh, final ChapterLoadListener listener) {
        long longId;
        try {
            longId = Long.valueOf(bookId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // 是否需要刷新
        final boolean refresh = needsRefresh(forceRefresh);
        // 要求下载的章节是否已存在
        ChapterInfo first = getChapter(chapterId);
        boolean finished = first != null && first.isExists();
        DownLoadPublicBookEvent downLoadPublicBookEvent;
        downLoadPublicBookEvent = new DownLoadPublicBookEvent(longId, refresh, chapterId);
        downLoadPublicBookEvent.setFinished(finished);
        downLoadPublicBookEvent.setCallBack(new DownLoadPublicBookEvent.DownLoadPublicBookCallback(activity) {
            @Override
            public void onSuccess(Map<String, String> map) {
                String[] chapterIds = CollectionUtil.toStringArray(map.keySet());
                onChaptersDownloaded(chapterIds);
                if (listener != null) {
                    listener.onLoaded(chapterIds);
                }
                // The delayed downloadAll(false) runs on the main looper. Because this loadChapter
                // already cleared needsCheck, that follow-up request asks for no refresh.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadAll(false);
                    }
                }, 800);
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures reach only the listener; no background downloadAll is scheduled.
                if (listener != null) {
                    listener.onFailed(code, msg);
                }
            }
        });
        RequestDispatcher.send(downLoadPublicBookEvent);
    }


}
