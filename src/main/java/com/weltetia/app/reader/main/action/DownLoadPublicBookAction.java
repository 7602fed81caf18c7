/*
 * Downloads the requested chapters of a book one at a time and merges each into the book's local
 * file. doAction checks the request, finds the book row for the current team and user, and gets
 * the chapter catalogue from a cache or from the server. parseChapterList turns the catalogue into
 * an ordered, filtered list, and handleChapterList starts downloadChapter at index 0. Each
 * download's ChapterDownloadCallback calls back into downloadChapter with the next index, so one
 * chapter of a chain is in flight at a time. mergeZip is static and synchronized, so merges from
 * all chains run one after another, and the volatile merging flag tells other threads that one is
 * running.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.jd.read.engine.reader.BookLockManager;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.chapter.CachedChapterLoader;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.entity.reader.PublicChapterInfo;
import com.weltetia.app.reader.router.book.DownLoadPublicBookEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.http.JdContentType;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.zip.ZipEntryInfo;
import com.weltetia.app.reader.tools.zip.ZipListener;
import com.weltetia.app.reader.tools.zip.ZipUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipException;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadPublicBookAction extends BaseDataAction<DownLoadPublicBookEvent> {

    /**
     * True only while mergeZip copies text entries under the book read lock; handleChapterList
     * reads it from other threads to decide whether to cancel that merge.
     */
    public static volatile boolean merging = false;

    // 将章节包合并到整书文件中，文本部分在读锁下写入
    static synchronized boolean mergeZip(File bookFile, File subBookFile) {
        boolean state = false;
        if (null != subBookFile && subBookFile.isFile()) {
            // The listener cancels the merge when the reader is destroyed or when a single-chapter
            // request has set downloadPromptShown; on cancel it reports a ZipException to the
            // crash reporter and clears the flag, so only the merge running now is stopped.
            ZipListener entryListener = new ZipListener() {
                @Override
                public boolean isCancelled(String name) {
                    boolean isDestroy = ReaderController.isDestroyed() || CachedChapterLoader.downloadPromptShown;
                    if(isDestroy){
                        String s = "mergeZip isDestroy DocViewManager.isDestroy() : " + ReaderController.isDestroyed() + " isOneChapterInterruption :"+CachedChapterLoader.downloadPromptShown ;
                        CrashReport.postCatchedException(new ZipException(s));
                        LogUtils.error("zeng","mergeZip isDestroy || isOneChapterInterruption");
                        CachedChapterLoader.downloadPromptShown = false;
                    }
                    return isDestroy;
                }

                @Override
                public void onEntryDone(String name) {
                }
            };

            // A package whose entries cannot be listed fails the merge before the book file is
            // touched.
            Map<String, List<ZipEntryInfo>> zipEntries = ZipUtils.listEntriesByType(subBookFile);
            if (null == zipEntries) {
                return false;
            }
            // Image entries go in first, outside the lock; text entries are copied only if that
            // step succeeded, between onMergeStart and onMergeEnd.
            state = ZipUtils.extractImageEntries(bookFile, subBookFile, zipEntries, entryListener);
            if (state) {
                ReaderController.onMergeStart();
                BookLockManager.getInstance(BaseApplication.getBaseApplication()).getLock().readLock();
                merging = true;
                try {
                    state = ZipUtils.copyTextEntries(bookFile, subBookFile, zipEntries, entryListener);
                }
                finally {
                    merging = false;
                    BookLockManager.getInstance(BaseApplication.getBaseApplication()).getLock().readUnLock();
                    ReaderController.onMergeEnd();
                }
            }
        }
        return state;
    }


    @Override
    public void doAction(final DownLoadPublicBookEvent request) {
        final Long bookId = request.getBookId();
        final String[] cids = request.getChapterIds();
        final boolean free = request.isFree();
        // A missing book id or an empty chapter id array fails with 601 before any network or
        // database work.
        if (bookId == null || cids == null || cids.length <= 0) {
            onRouterFail(request.getCallBack(), 601, "参数异常");
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(app)) {
            onRouterFail(request.getCallBack(), 600, "网络异常");
            return;
        }
        // The catalogue JSON is cached per book id by fetchChapterList.
        String json = CacheUtils.get(NovelEpubWriter.catalogFileName(String.valueOf(bookId)));
        JdBaseData<JDBook> bookData = new JdBookData(app);
        // The book must exist for the current team id and user pin; its book path is the file
        // chapters are merged into.
        JDBook jdBook = bookData.querySingleData(JDBookDao.Properties.BookId.eq(bookId),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        if (jdBook == null) {
            onRouterFail(request.getCallBack(), 601, "jdBook is null");
            return;
        }
        // Free requests always refetch the catalogue, even when a cached copy exists.
        if (TextUtils.isEmpty(json) || free) {
            fetchChapterList(request, jdBook, cids);
        } else {
            LinkedList<PublicChapterInfo> ids = parseChapterList(bookId, request.isFinished(), cids, json);
            handleChapterList(request, ids, jdBook, cids);
        }
    }

    private void handleChapterList(DownLoadPublicBookEvent request, LinkedList<PublicChapterInfo> ids, JDBook jdBook, String[] cids) {
        if (ids == null || ids.size() == 0) {
            onRouterFail(request.getCallBack(), 601, "参数异常");
            return;
        }
        // Each new request starts with the cancel flag clear; only the single-chapter case below
        // may set it again.
        CachedChapterLoader.downloadPromptShown=false;
        long bookId = jdBook.getBookId();
        DownloadClient client = DownloadClient.getInstance(app);
        // A request for exactly one chapter takes priority: it cancels downloads whose keys
        // contain the book id and, if a merge is running, sets downloadPromptShown so that merge's
        // listener aborts it.
        if (cids.length ==1){
            client.cancelContaining("" + bookId);
            if (merging){
                CachedChapterLoader.downloadPromptShown = true;
            } else {
                CachedChapterLoader.downloadPromptShown = false;
            }
        }
        // Only the first entry is checked for payment; with 5201314 nothing is downloaded. A
        // download_type 3 response with no chapters reaches here as the single entry built in
        // parseChapterList.
        if (ids.get(0).isNeedPay()) {
            onRouterFail(request.getCallBack(), 5201314, "需要购买");
            return;
        }
        if (ids.size() == 0) {
            onRouterFail(request.getCallBack(), 601, "下载数据异常");
        } else {
            downloadChapter(request, jdBook, 0, ids);
        }
    }

    /**
     * Starts the download at index or moves past entries that cannot be downloaded; an index past
     * the end is the normal end of the chain and returns without any callback.
     */
    void downloadChapter(final DownLoadPublicBookEvent request, final JDBook jdBook, final int index, final List<PublicChapterInfo> subList) {
        if (ReaderController.isDestroyed()) {
            LogUtils.error("zeng", "downLoadChapter isDestroy");
            return;
        }
        if (index < 0 || index >= subList.size()) {
            return;
        }
        PublicChapterInfo info = subList.get(index);
        // A null entry reports -7 and ends the chain.
        if (info == null) {
            onRouterFail(request.getCallBack(), -7, "PublicChapterInfo is NULL");
            return;
        }
        final String downUrl = info.getDownloadUrl();
        final String subId = info.getChapterId();
        // Entries without a URL are skipped by recursing straight to the next index on this
        // thread.
        if (TextUtils.isEmpty(downUrl)) {
            downloadChapter(request, jdBook, index + 1, subList);
        } else {
            DownloadClient client = DownloadClient.getInstance(app);
            long bookId = jdBook.getBookId();
            // The package is saved as booksDir/bookId/subId.jeb; for example book 42 and chapter
            // c7 give .../42/c7.jeb.
            String subBookPath = PathManager.getBooksDir()
                    + File.separator + bookId
                    + File.separator + subId
                    + ".jeb";
            // The key is the plain concatenation of both ids, 42 and c7 giving 42c7, which is why
            // cancelContaining with the book id in handleChapterList reaches this book's chapters.
            String subBookKey = bookId + subId;
            // A chapter already downloading under the same key is reported with 5201919 and
            // skipped, and the chain goes on with the next one.
            if (client.isDownloading(subBookKey)) {
                onRouterFail(request.getCallBack(), 5201919, "章节正在下载中,请稍候");
                downloadChapter(request, jdBook, index + 1, subList);
                return;
            }
            // The callback holds index and subList so it can resume the chain at index + 1 when
            // this download ends.
            client.download(downUrl, subBookKey, new ChapterDownloadCallback(this, subBookPath, JdContentType.Application, request, jdBook, index, subList, subId, info));
        }
    }

    /**
     * Requests the book's chapter catalogue from the server with the hardware uuid header, tagged
     * with the book id.
     */
    private void fetchChapterList(final DownLoadPublicBookEvent request, final JDBook jdBook, final String[] cids) {
        String url = String.format(ApiUrls.downloadEbookInfoUrl, jdBook.getBookId());
        RequestConfig2 downloadEbookInfoRequestConfig = new RequestConfig2();
        downloadEbookInfoRequestConfig.url = url;
        downloadEbookInfoRequestConfig.secure = true;
        // The book id is in the URL and is the request tag.
        downloadEbookInfoRequestConfig.tag = "" + jdBook.getBookId();
        Map<String, String> headers = new HashMap<>();
        headers.put("hardware_uuid", DrmTools.getHardwareUuid());
        headers.put("has_cert", "0");
        downloadEbookInfoRequestConfig.headers = headers;
        NetRequests.getWithParams(downloadEbookInfoRequestConfig, new BaseParamRequest() {
            @Override
            public void onSuccess(int rspCode, Headers headers, final String json) {
                // An empty body fails with 603.
                if (TextUtils.isEmpty(json)) {
                    onRouterFail(request.getCallBack(), 603, "下行解析异常");
                } else {
                    final LinkedList<PublicChapterInfo> chapterInfos = parseChapterList(jdBook.getBookId(), request.isFinished(), cids, json);
                    handleChapterList(request, chapterInfos, jdBook, cids);
                    // The response is cached for 3 * 60 * 1000 = 180000 ms, three minutes, and
                    // only when it yielded at least one chapter; the downloads have already been
                    // started by then.
                    if (chapterInfos.size() > 0) {
                        CacheUtils.putWithLiveTime(NovelEpubWriter.catalogFileName(String.valueOf(jdBook.getBookId())), json, 3 * 60 * 1000);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable error) {
                // Any request failure reports 600; no retry is made here.
                onRouterFail(request.getCallBack(), 600, "网络异常");
            }

        });

    }

    /**
     * Builds the download order from a catalogue response: ids listed both as try-read or base
     * package and as neither come first, then the requested ids, each id once, leaving out
     * chapters the local chapter-type file marks as downloaded.
     */
    private LinkedList<PublicChapterInfo> parseChapterList(Long bookId, boolean isFinished, String[] cids, String json) {
        LinkedList<PublicChapterInfo> result = new LinkedList<>();
        final Set<String> existSet = new HashSet<>();
        LinkedList<String> cs = new LinkedList<>();
        Map<String, PublicChapterInfo> tryRead = new HashMap<>();
        Map<String, PublicChapterInfo> space = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A non-zero result_code yields an empty list, which handleChapterList reports as 601.
            if (jsonObject.getInt("result_code") != 0) {
                return result;
            }
            jsonObject = jsonObject.getJSONObject("data");
            // 获取后台返回的下载类型
            int downloadType = jsonObject.getInt("download_type");

            JdBaseData<JDBook> bookData = new JdBookData(app);
            JDBook jdBook = bookData.querySingleData(JDBookDao.Properties.BookId.eq(bookId),
                    JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                    JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
            // Types 1 and 2 are copied to the book's source field; the row is written back even
            // when nothing changed.
            if (jdBook != null) {
                // 同步本地保存的下载类型
                if (downloadType == 1 && jdBook.getSource() != 1) {
                    jdBook.setSource(1);
                }
                else if (downloadType == 2 && jdBook.getSource() != 2) {
                    jdBook.setSource(2);
                }

                bookData.updateData(jdBook);
            }

            JSONArray jsonArray = jsonObject.getJSONArray("chapter_version_info");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                final String subId = jsonObject.getString("chapter_id");
                final String subUrl = jsonObject.getString("download_url");
                final int basePackage = jsonObject.getInt("base_package");
                final int isTryRead = jsonObject.getInt("try_read");
                PublicChapterInfo info = new PublicChapterInfo(subId, subUrl, basePackage, isTryRead);
                // An id listed more than once keeps only its last entry within each map, so the
                // same id may end up in both maps.
                if (isTryRead == 1 || basePackage == 1) {
                    tryRead.put(subId, info);
                } else {
                    space.put(subId, info);
                }
            }
            //同时出现在试读(基础包)和非试读数据中的章节，优先下载
            if (tryRead.size() > 0 && space.size() > 0) {
                // Ids found in both maps are queued first; their order among themselves follows
                // the HashSet and is not fixed.
                Set<String> curSet = new HashSet<>();
                curSet.clear();
                curSet.addAll(tryRead.keySet());
                curSet.retainAll(space.keySet());
                if (curSet.size() > 0) {
                    cs.addAll(curSet);
                }

            }
            //基础包和试读先于请求任务
            Collections.addAll(cs, cids);
            //历史全本下载数据
            if (jdBook == null) {
                return result;
            }
            Map<String, Integer> archives = NovelEpubWriter.loadChapterTypes(NovelEpubWriter.chapterTypeFileName(jdBook.getBookPath()));
            //删除本地已经下载部分章节
            if (!isFinished) {
                for (String id : cids) {
                    archives.remove(id);
                }
            }

            // Example: tryRead has a and b, space has b and c, cids is [c, b]; cs becomes [b, c,
            // b], the result is b (its space entry) then c, and the second b is skipped by
            // existSet. An id in neither map is dropped.
            for (String id : cs) {
                //上一步已经添加
                if (existSet.contains(id)) {
                    continue;
                }

                // When an id is in both maps, its entry from the non-try-read map is used.
                PublicChapterInfo info = space.get(id);
                if (null == info) {
                    info = tryRead.get(id);
                }
                //过滤掉已经下载的章节
                if (info != null && !BookUtils.isChapterDownloaded(archives.get(id), info.getIsTryRead())) {
                    result.add(info);
                    existSet.add(id);
                }
            }

            // For download_type 3 an otherwise empty result gets one PublicChapterInfo built with
            // true, so handleChapterList has a first entry to check.
            if (downloadType == 3 && result.size() == 0) {
                result.add(new PublicChapterInfo(true));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
