/*
 * Loads chapters of a network novel. Each ChapterInfo is wrapped in a NetNovelChapter that carries
 * purchase flags, a content type and a try type. setChapters merges the remote catalog with the
 * cached catalog and the stored per-chapter content types. loadChapter and
 * downloadPurchasedChapters send DownLoadNetNovelEvent requests, and their callbacks go through
 * applyDownloadResult to mark chapters existing and notify the activity. canDisplayChapter,
 * needsDownload and isChapterReady combine a chapter's flags with the free-window timestamps that
 * setFreeWindow supplies. State shared across calls includes chaptersSynced, the one-shot
 * firstCheck used by shouldRefresh, and the two one-shot prompt flags.
 */
package com.jd.read.engine.reader.chapter;

import android.graphics.Point;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;
import com.weltetia.app.reader.data.entity.reader.ChapterJsonBean;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.router.request.bookshelf.UpdateBookFieldEvent;
import com.weltetia.app.reader.router.book.DownLoadNetNovelEvent;
import com.weltetia.app.reader.router.book.GetNetNovelCatalogEvent;
import com.weltetia.app.reader.router.book.RefreshNetNovelCatalogEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络书籍章节加载器。
 * 处理网络书籍特有的购买/试读状态、限免期等业务逻辑。
 */
public class NetChapterLoader extends ChapterLoader {
    /**
     * One-shot flag consumed by shouldRefresh, so only its first non-forced call checks the
     * catalog cache age.
     */
    private boolean firstCheck = true;
    /** 限免期起始时间 */
    private long windowStart;
    /** 限免期结束时间 */
    private long windowEnd;
    /** 最后检查时间 */
    private long lastCheckTime;
    /** 章节是否已与缓存目录合并 */
    private boolean chaptersSynced;
    /** tryMarkPrompt是否已被调用过 */
    private boolean firstPromptShown;
    /** tryMarkRefresh是否已被调用过 */
    private boolean secondPromptShown;

    /**
     * 构造网络章节加载器
     * @param activity 阅读页面Activity
     * @param bookId 书籍ID
     * @param bookPath 书籍路径
     * @param bookDir 书籍目录
     */
    NetChapterLoader(EngineReaderActivity activity, String bookId, String bookPath, String bookDir) {
        super(activity, bookId, bookPath, bookDir);
    }

    /**
     * 加载缓存中的网络章节列表。
     * 优先读取缓存列表，为空时回退到JSON缓存。
     */
    private List<NetNovelChapter> loadCachedChapters() {
        // Falls back to parsing the JSON catalog cache when the cached list is null or empty.
        // setChapters still guards against a null result.
        List<NetNovelChapter> cached = NetNovelChapter.getCacheList("" + bookId);
        if (cached == null || cached.size() <= 0) {
            String json = CacheUtils.get(NovelEpubWriter.catalogFileName("" + bookId));
            cached = NetNovelChapter.jsonDataToChapterList(JsonUtils.fromJson(json, ChapterJsonBean.class));
        }
        return cached;
    }

    /**
     * 标记指定章节为已购买。
     * @param chapterIds 已购买的章节ID列表
     */
    public synchronized void markBought(List<String> chapterIds) {
        // A null list is ignored entirely, and no menu refresh is scheduled.
        if (chapterIds != null) {
            boolean updated = false;
            for (String chapterId : chapterIds) {
                NetNovelChapter chapter = getOrCreateChapter(chapterId);
                if (chapter != null) {
                    chapter.setBuy(true);
                    updated = true;
                }
            }
            // Scheduled whenever the list is non-null, even if no id matched a chapter.
            activity.scheduleMenuRefresh(false);
            if (updated) {
                List<NetNovelChapter> buyChapterList = new ArrayList<>();
                // Every NetNovelChapter in the loader's chapter list is sent in the catalog
                // refresh, not only the ones just marked.
                for (ChapterInfo c : chapters) {
                    if (c instanceof NetNovelChapter) {
                        buyChapterList.add((NetNovelChapter) c);
                    }
                }
                RequestDispatcher.send(new RefreshNetNovelCatalogEvent(BookUtils.parseBookId(bookId), buyChapterList));
            }
        }
    }

    public boolean canDisplayChapter(int sectionIndex) {
        // A chapter that is not a NetNovelChapter, or not yet existing, is always displayable. A
        // bought or feel chapter is displayable only as CONTENT_NORMAL. Any other CONTENT_LIMIT
        // chapter needs the free window, and the remaining chapters show only while offline.
        ChapterInfo chapter = getChapter(sectionIndex);
        if (chapter instanceof NetNovelChapter) {
            NetNovelChapter netChapter = (NetNovelChapter) chapter;
            if (netChapter.isExists()) {
                if (!netChapter.isBuy() && !netChapter.isFeel()) {
                    if (netChapter.getContentType() == NetNovelChapter.CONTENT_LIMIT) {
                        return isInFreeWindow();
                    }
                    return !NetWorkUtils.isNetworkConnected(activity);
                } else {
                    return netChapter.getContentType() == NetNovelChapter.CONTENT_NORMAL;
                }
            }
        }
        return true;
    }

    /**
     * 首次调用时返回true，之后返回false。
     */
    public boolean tryMarkRefresh() {
        // Not synchronized; it relies on being called from one thread to stay one-shot.
        if (!secondPromptShown) {
            secondPromptShown = true;
            return true;
        }
        return false;
    }

    /**
     * 首次调用时返回true，之后返回false。
     */
    public boolean tryMarkPrompt() {
        if (!firstPromptShown) {
            firstPromptShown = true;
            return true;
        }
        return false;
    }

    /**
     * 获取章节是否已与缓存目录合并的标志。
     */
    public boolean getChaptersSynced() {
        return chaptersSynced;
    }

    /**
     * 判断当前是否在限免期内。
     * @return true表示在限免期内
     */
    public boolean isInFreeWindow() {
        // 限免时间未设置或最后检查时间不在限免期内
        if (lastCheckTime <= 0 || windowStart <= 0 || windowEnd <= 0 || lastCheckTime < windowStart || lastCheckTime > windowEnd) {
            return false;
        }
        long curTime = System.currentTimeMillis(); //获取当前 时间
        // 与最后检查时间相差不足一分钟，直接认为在限免期内
        if (Math.abs(curTime - lastCheckTime) < 60 * 1000) {
            return true;
        }
        // 当前在限免时间范围内
        return curTime >= windowStart && curTime <= windowEnd;
    }

    /**
     * 获取网络书籍目录，成功后刷新菜单并更新书籍信息。
     */
    public void fetchPurchaseStatus() {
        GetNetNovelCatalogEvent getNetNovelCatalogEvent = new GetNetNovelCatalogEvent(BookUtils.parseBookId(bookId), true);
        getNetNovelCatalogEvent.setLocal(true);
        getNetNovelCatalogEvent.setCallBack(new GetNetNovelCatalogEvent.GetNetNovelCatalogCallback(activity) {
            @Override
            public void onSuccess(List<NetNovelChapter> chapterInfos) {
                // The chapter list passed to the callback is not used. Success only refreshes the
                // menu, sets chaptersSynced and sends an UpdateBookFieldEvent with int field -1
                // and bool field true. Failure is ignored.
                activity.scheduleMenuRefresh(true);
                chaptersSynced = true;
                UpdateBookFieldEvent.FieldUpdate fieldUpdate = new UpdateBookFieldEvent.FieldUpdate();
                fieldUpdate.setIntField(-1);
                fieldUpdate.setBoolField(true);
                RequestDispatcher.send(new UpdateBookFieldEvent(bookId, fieldUpdate));
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
        RequestDispatcher.send(getNetNovelCatalogEvent);
    }

    /**
     * 设置限免状态信息（由外部更新）。
     * @param lastCheckTime 最后检查时间
     * @param windowStart 限免起始时间
     * @param windowEnd 限免结束时间
     */
    public void setFreeWindow(long lastCheckTime, long windowStart, long windowEnd) {
        // Values are stored unchecked; zero or negative values make isInFreeWindow return false.
        this.lastCheckTime = lastCheckTime;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    /**
     * 获取或创建指定ID的网络章节对象。
     * @param chapterId 章节ID
     * @return 网络章节对象，不存在返回null
     */
    public NetNovelChapter getOrCreateChapter(String chapterId) {
        // Returns null for an unknown id and the stored instance when it is already a
        // NetNovelChapter. Otherwise it builds a new copy, which is not placed in the loader's
        // list.
        ChapterInfo chapterInfo = getChapter(chapterId);
        if (chapterInfo == null) {
            return null;
        }
        if (chapterInfo instanceof NetNovelChapter) {
            return (NetNovelChapter) chapterInfo;
        }
        NetNovelChapter netChapter = new NetNovelChapter();
        netChapter.copy(chapterInfo);
        return netChapter;
    }

    @Override
    public synchronized void setChapters(List<? extends ChapterInfo> chapters) {
        // A null list is ignored, so the previously set chapters stay in place.
        if (chapters == null) {
            return;
        }
        int nowRemoteSize = chapters.size();
        List<NetNovelChapter> cached = loadCachedChapters();
        // Stored content types are keyed by chapter id. Every branch below applies them after
        // copying remote data, so a stored type overrides the copied one.
        Map<String, Integer> chapterTypes = NovelEpubWriter.loadChapterTypes(NovelEpubWriter.chapterTypeFileName(bookPath));
        List<NetNovelChapter> netNovelChapterList = new ArrayList<>();
        int cachedSize = (cached == null) ? 0 : cached.size();
        // With no cache, each remote chapter gets a fresh wrapper and the list is flagged as not
        // synced with the cache.
        if (cachedSize <= 0) {
            for (ChapterInfo c : chapters) {
                NetNovelChapter netNovelChapter = new NetNovelChapter();
                netNovelChapter.copy(c);
                Integer contentType = chapterTypes.get(netNovelChapter.getChapterId());
                if (contentType != null) {
                    netNovelChapter.setContentType(contentType);
                }
                netNovelChapterList.add(netNovelChapter);
            }
            chaptersSynced = false;
        } else if (cachedSize == nowRemoteSize) {
            // 目录数量不变，无增删，直接将远端数据拷贝进缓存对象
            for (int i = 0; i < nowRemoteSize; i++) {
                // Matching here is by position, not id: cached entry i absorbs remote chapter i.
                // The NetNovelChapter returned by copy is the one added.
                NetNovelChapter netNovelChapter = cached.get(i);
                netNovelChapter = netNovelChapter.copy(chapters.get(i));
                Integer contentType = chapterTypes.get(netNovelChapter.getChapterId());
                if (contentType != null) {
                    netNovelChapter.setContentType(contentType);
                }
                netNovelChapterList.add(netNovelChapter);
            }
            chaptersSynced = true;
        } else {
            // 目录数量变化
            int loop = nowRemoteSize;
            // 用map快速索引，key：目录ID，value：索引，
            Map<String, Integer> cachedMap = new HashMap<>();
            // If the cache holds duplicate ids, the map keeps the last index for each.
            for (int i = 0; i < cachedSize; i++) {
                cachedMap.put(cached.get(i).getChapterId(), i);
            }
            for (int i = 0; i < loop; i++) {
                ChapterInfo chapterInfo = chapters.get(i);
                Integer pos = cachedMap.get(chapterInfo.getChapterId());
                NetNovelChapter netNovelChapter;
                // 不存在，是新增的章节
                if (pos == null || pos >= cachedSize) {
                    netNovelChapter = new NetNovelChapter();
                } else {
                    netNovelChapter = cached.get(pos);
                }
                netNovelChapter.copy(chapterInfo);
                Integer contentType = chapterTypes.get(netNovelChapter.getChapterId());
                if (contentType != null) {
                    netNovelChapter.setContentType(contentType);
                }
                netNovelChapterList.add(netNovelChapter);
            }
            chaptersSynced = true;
        }
        // Every branch adds one wrapper per remote chapter, so this fallback to the raw list is
        // taken only when the remote list is empty.
        if (CollectionUtil.isCollectionEmpty(netNovelChapterList)) {
            super.setChapters(chapters);
        } else {
            super.setChapters(netNovelChapterList);
        }
    }

    /**
     * 下载已购买章节的内容。
     * 筛选出已购买但尚未下载内容的章节，分批下载。
     */
    public synchronized void downloadPurchasedChapters() {
        List<NetNovelChapter> buyChapters = new ArrayList<>();
        // Selects bought or feel chapters whose try type is 0. Chapters already downloaded are
        // included only when their content type is not CONTENT_NORMAL, so complete ones are
        // skipped.
        for (ChapterInfo chapterInfo : getChapters()) {
            if (chapterInfo instanceof NetNovelChapter) {
                NetNovelChapter netNovelChapter = (NetNovelChapter) chapterInfo;
                if (netNovelChapter.isExists()) {
                    if ((netNovelChapter.isBuy() || netNovelChapter.isFeel())
                            && netNovelChapter.getContentType() != NetNovelChapter.CONTENT_NORMAL
                            && netNovelChapter.getTryType() == 0) {
                        buyChapters.add(netNovelChapter);
                    }
                } else {
                    if ((netNovelChapter.isBuy() || netNovelChapter.isFeel()) && netNovelChapter.getTryType() == 0) {
                        buyChapters.add(netNovelChapter);
                    }
                }
            }
        }
        if (buyChapters.size() == 0) {
            ToastUtils.showToastThrottled(activity.getApplication(), "暂无需要下载的章节");
            return;
        }
        //如果正在下载，就提示稍后
        if (NetRequests.getCallsByTag(bookId).size() > 0) {
            ToastUtils.showToastThrottled(activity.getApplication(), "章节正在下载中，请稍候……");
            return;
        } else {
            ToastUtils.showToastThrottled(activity.getApplication(), "已开始下载已购章节");
        }
        long longId;
        try {
            longId = Long.valueOf(bookId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // The Point is a mutable counter shared by every batch callback. For example, 120 chapters
        // go out as batches of 50, 50 and 20, with y = 120. The completion toast fires once the
        // sizes of the returned maps add up to at least 120.
        final Point point = new Point(); //x当前下载完成的数量, y总的下载数量
        point.y = buyChapters.size();
        // This consumes the one-shot cache check. The same value goes to every batch as its
        // finished flag and to applyDownloadResult.
        final boolean forceRefresh = shouldRefresh(false);
        if (!CollectionUtil.isCollectionEmpty(buyChapters)) {
            List<List<NetNovelChapter>> lists = CollectionUtil.partition(buyChapters, 50);
            for (List<NetNovelChapter> batch : lists) {
                int length = batch.size();
                String[] chapterIds = new String[length];
                for (int k = 0; k < length; k++) {
                    chapterIds[k] = batch.get(k).getChapterId();
                }
                DownLoadNetNovelEvent event = new DownLoadNetNovelEvent(longId, chapterIds);
                event.setFinished(forceRefresh);
                event.setCallBack(new DownLoadNetNovelEvent.DownLoadNetNovelCallback(activity) {
                    @Override
                    public void onSuccess(Map<String, Integer> chapterTypes) {
                        if (!CollectionUtil.isMapEmpty(chapterTypes)) {
                            applyDownloadResult(forceRefresh, chapterTypes);
                            point.x += chapterTypes.size();
                            if (point.x >= point.y) {
                                ToastUtils.showToastThrottled(activity.getApplication(), "下载已购章节完成");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Each failing batch shows its own toast, and there is no retry.
                        ToastUtils.showToastThrottled(activity.getApplication(), "下载已购章节失败，请稍后重试");
                    }
                });
                RequestDispatcher.send(event);
            }
        }
    }

    @Override
    public boolean needsDownload() {
        return true;
    }

    @Override
    public boolean needsDownload(int sectionIndex) {
        // Only existing chapters can return true: bought or feel chapters as CONTENT_NORMAL, and
        // others as CONTENT_LIMIT during the free window.
        ChapterInfo chapter = getChapter(sectionIndex);
        if (chapter instanceof NetNovelChapter) {
            NetNovelChapter netNovelChapter = (NetNovelChapter) chapter;
            if (netNovelChapter.isExists()) {
                if (netNovelChapter.isBuy() || netNovelChapter.isFeel()) {
                    return netNovelChapter.getContentType() == NetNovelChapter.CONTENT_NORMAL;
                }
                if (netNovelChapter.getContentType() == NetNovelChapter.CONTENT_LIMIT) {
                    return isInFreeWindow();
                }
            }
        }
        return false;
    }

    /**
     * 处理下载结果，更新章节存在状态和内容类型。
     * @param forceRefresh 是否强制刷新
     * @param downloaded 下载结果映射
     */
    public synchronized void applyDownloadResult(boolean forceRefresh, Map<String, Integer> downloaded) {
        if (downloaded == null) {
            return;
        }
        // Holds the id of the last entry that resolved to a chapter; it is used only when the map
        // has one entry.
        String chapterId = null;
        for (Map.Entry<String, Integer> entry : downloaded.entrySet()) {
            NetNovelChapter netNovelChapter = getOrCreateChapter(entry.getKey());
            if (netNovelChapter != null) {
                chapterId = netNovelChapter.getChapterId();
                netNovelChapter.setExists(true);
                // Entries whose id matches no chapter are skipped without error.
                netNovelChapter.setContentType(entry.getValue());
            }
        }
        // A single resolved chapter triggers a chapter action. Anything else refreshes the menu,
        // fully only when a refresh was requested and the catalog has been synced.
        if (downloaded.size() == 1 && chapterId != null) {
            activity.sendChapterAction(true, chapterId);
        } else {
            activity.scheduleMenuRefresh(forceRefresh && chaptersSynced);
        }
    }

    @Override
    public boolean isChapterReady(int sectionIndex) {
        ChapterInfo chapter = getChapter(sectionIndex);
        if (chapter instanceof NetNovelChapter) {
            NetNovelChapter netNovelChapter = (NetNovelChapter) chapter;
            if (netNovelChapter.isExists()) {
                // Same first two rules as needsDownload.
                if (netNovelChapter.isBuy() || netNovelChapter.isFeel()) {
                    return netNovelChapter.getContentType() == NetNovelChapter.CONTENT_NORMAL;
                }
                if (netNovelChapter.getContentType() == NetNovelChapter.CONTENT_LIMIT) {
                    return isInFreeWindow();
                }
                // Reaching here the type is not CONTENT_LIMIT, so during a free window this yields
                // false and outside it true.
                if (isInFreeWindow()) {
                    return netNovelChapter.getContentType() == NetNovelChapter.CONTENT_LIMIT;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否应该刷新（与服务器同步数据）。
     * 首次检查时根据目录缓存的时间判断是否需要刷新。
     * @param forceRefresh 是否强制刷新
     * @return true表示应该刷新
     */
    private boolean shouldRefresh(boolean forceRefresh) {
        // Same rule as the cached loader: forced, or on the first call only, a catalog visited at
        // least 15 s before or after now.
        boolean refresh;
        if (forceRefresh) {
            refresh = true;
        } else if (firstCheck) {
            long lastModified = CacheUtils.getLastVisitTime(NovelEpubWriter.catalogFileName(bookId + ""));
            refresh = Math.abs(System.currentTimeMillis() - lastModified) >= 15 * 1000;
            firstCheck = false;
        } else {
            refresh = false;
        }
        return refresh;
    }

    @Override
    public void loadChapter(String chapterId, boolean forceRefresh, final ChapterLoadListener listener) {
        // Evaluated before bookId is parsed, so an unparsable id still consumes the one-shot
        // check.
        final boolean refresh = shouldRefresh(forceRefresh);
        long longId;
        try {
            longId = Long.valueOf(bookId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        DownLoadNetNovelEvent inner = new DownLoadNetNovelEvent(longId, chapterId);
        inner.setFinished(refresh);
        inner.setCallBack(new DownLoadNetNovelEvent.DownLoadNetNovelCallback(activity) {
            @Override
            public void onSuccess(Map<String, Integer> chapterTypes) {
                // An empty result map is reported to the listener as failure code -1.
                if (CollectionUtil.isMapEmpty(chapterTypes)) {
                    onFail(-1, "downLoadFail");
                    return;
                }
                // Chapter flags are updated before the listener runs, so it sees the chapters as
                // existing.
                applyDownloadResult(refresh, chapterTypes);
                if (listener != null) {
                    listener.onLoaded(CollectionUtil.toStringArray(chapterTypes.keySet()));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onFailed(code, msg);
                }
            }
        });
        RequestDispatcher.send(inner);
    }
}
