/*
 * Supplies a book's chapter catalog through the router, using a memory cache and a cached JSON
 * file before the network. Without the refresh or local flag, the catalog comes from the in-memory
 * list or else the cached file, and only a miss triggers a fetch. A successful fetch refreshes
 * both caches, stores the server clock, posts a reading-time event about the limited-free window,
 * and updates the book's download timestamp. When the local flag is set, it also writes the
 * catalog into the book file under the reader lock. A failed fetch falls back to the caches,
 * except when the local flag is set.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.entity.reader.ChapterJsonBean;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.data.entity.reader.NetNovelLimitFreeMap;
import com.weltetia.app.reader.router.book.GetNetNovelCatalogEvent;
import com.weltetia.app.reader.router.book.ReadingTimeEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class GetNetNovelCatalogAction extends BaseDataAction<GetNetNovelCatalogEvent> {
    @Override
    public void doAction(GetNetNovelCatalogEvent action) {
        // A null boxed id fails with code -1 before it can be unboxed into the long parameters
        // used below.
        Long bookId = action.getBookId();
        boolean forceRefresh = action.isRefresh();
        boolean isDownload = action.isLocal();
        if (bookId == null) {
            onRouterFail(action.getCallBack(), -1, "bookId == null");
            return;
        }
        // Refresh and local requests skip the caches here. For a local request the fetch must
        // succeed, because its failure path does not read the caches either.
        if (!forceRefresh && !isDownload) {
            List<NetNovelChapter> chapters = loadChapterList(bookId);
            if (CollectionUtil.isCollectionEmpty(chapters)) {
                fetchChapterList(bookId, false, action);
            } else {
                onRouterSuccess(action.getCallBack(), chapters);
            }
        } else {
            fetchChapterList(bookId, isDownload, action);
        }
    }

    private List<NetNovelChapter> loadChapterList(long bookId) {
        // The in-memory list, keyed by the id as a string, is preferred. The JSON file is read
        // only when that list is null or empty.
        List<NetNovelChapter> chapterList = NetNovelChapter.getCacheList(bookId + "");
        if (chapterList != null && chapterList.size() > 0) {
            return chapterList;
        }

        String jsonData = CacheUtils.get(NovelEpubWriter.catalogFileName(String.valueOf(bookId)));
        if (!TextUtils.isEmpty(jsonData)) {
            ChapterJsonBean book = JsonUtils.fromJson(jsonData, ChapterJsonBean.class);
            // A cached file that yields chapters is put back into the memory cache, so later calls
            // skip the file read.
            chapterList = NetNovelChapter.jsonDataToChapterList(book);
            if (chapterList != null && chapterList.size() > 0) {
                NetNovelChapter.putCacheList(bookId + "", chapterList);
                return chapterList;
            }
        }
        // Null rather than an empty list marks a miss, and callers test the result with
        // isCollectionEmpty.
        return null;
    }

    /**
     * 从网络获取数据
     */
    private void fetchChapterList(final long bookId, final boolean isDownload, final GetNetNovelCatalogEvent action) {
        // The id is appended to the catalog URL and also used as the request tag, and the results
        // go to the router callback from the listener below.
        RequestConfig2 request = new RequestConfig2();
        request.url = ApiUrls.ebookCatalogV2Url + bookId;
        request.tag = bookId + "";
        NetRequests.getWithParams(request, new BaseParamRequest() {

            @Override
            public void onSuccess(int status, Headers headers, String result) {
                ChapterJsonBean book = JsonUtils.fromJson(result, ChapterJsonBean.class);
                // A reply that fails to parse, has a nonzero result_code or lacks data goes to
                // onFailure with 603, so it takes the same cache-or-fail path as a transport
                // error.
                if (book == null || book.getResult_code() != 0 || book.getData() == null) {
                    onFailure(603, headers, new Exception("code = " + status));
                    return;
                }

                // The server's Date header is saved under CURRENT_NOW_TIME. A missing or
                // unreadable header is ignored, so the catalog still loads.
                if (headers != null) {
                    try {
                        Date date = headers.getDate("Date");
                        if(date != null){
                            SpUtils.putLong(app, SpKey.CURRENT_NOW_TIME, date.getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The helper's result is read by position. A three-element array gives duration,
                // start and end in that order and posts an active reading-time event, while null
                // or any other length posts an inactive one.
                long[] limitFreeTimes = NetNovelLimitFreeMap.setNetLimitFreeTime(app, bookId + "",
                        book.getData().isLimit_free(),
                        book.getData().getLimit_free_start_time(),
                        book.getData().getLimit_free_end_time());
                if (limitFreeTimes != null && limitFreeTimes.length == 3) {
                    ReadingTimeEvent readingTimeEvent = new ReadingTimeEvent(bookId + "", true);
                    readingTimeEvent.setDuration(limitFreeTimes[0]);
                    readingTimeEvent.setStartTime(limitFreeTimes[1]);
                    readingTimeEvent.setEndTime(limitFreeTimes[2]);
                    EventBus.getDefault().post(readingTimeEvent);
                } else {
                    EventBus.getDefault().post(new ReadingTimeEvent(bookId + "", false));
                }
                // Even for a valid reply, an empty chapter list goes to onFailure, and in that
                // case neither cache is updated.
                List<NetNovelChapter> chapterList = NetNovelChapter.jsonDataToChapterList(book);
                if (CollectionUtil.isCollectionEmpty(chapterList)) {
                    onFailure(603, headers, new Exception("code = " + status));
                    return;
                }
                // The raw reply, not just its data part, is cached, so loadChapterList can parse
                // it with the same bean class.
                CacheUtils.put(NovelEpubWriter.catalogFileName(String.valueOf(bookId)), result);
                NetNovelChapter.putCacheList(bookId + "", chapterList);
                // This runs before the local branch, so the timestamp is stored even if the
                // request then fails below.
                updateDownloadTime(book.getData().getTimestamp(), bookId);
                if (isDownload) {
                    JdBookData jdBookData = new JdBookData(app);
                    JDBook jdBook = jdBookData.querySingleData(JDBookDao.Properties.BookId.eq(bookId),
                            JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                            JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
                    // Without a record for this user and team there is no book to write into, so
                    // the local request fails after both caches have already been refreshed.
                    if (jdBook == null) {
                        onRouterFail(action.getCallBack(), -1, "null");
                        return;
                    }
                    writeChaptersToBook(jdBook, chapterList);
                }
                onRouterSuccess(action.getCallBack(), chapterList);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
               // Local requests fail without consulting the caches. Other requests try the memory
               // and file caches first and fail only if both are empty.
               if (isDownload) {
                   onRouterFail(action.getCallBack(), -1, "null");
               } else {
                   List<NetNovelChapter> chapters = loadChapterList(bookId);
                   if (CollectionUtil.isCollectionEmpty(chapters)) {
                       onRouterFail(action.getCallBack(), -1, "null");
                   } else {
                       onRouterSuccess(action.getCallBack(), chapters);
                   }
               }
            }

        });
    }

    /**
     * 更新书籍的下载时间戳
     */
    private void updateDownloadTime(long timeStamp, long bookId) {
        // A zero or negative timestamp falls back to the device's current time in milliseconds.
        if (timeStamp <= 0)
            timeStamp = System.currentTimeMillis();
        JdBookData jdBookData = new JdBookData(app);
        JDBook jdBook = jdBookData.querySingleData(JDBookDao.Properties.BookId.eq(bookId),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        // When no record matches the current user and team, nothing is updated and no error is
        // raised.
        if (jdBook != null) {
            jdBook.setDownloadTimeStamp(timeStamp);
            jdBookData.updateData(jdBook);
        }
    }

    /**
     * 更新目录
     */
    private void writeChaptersToBook(JDBook book, List<NetNovelChapter> chapterList) {
        // The lock is held around all the file work and released in finally, so an exception from
        // the writer does not leave the reader locked.
        ReaderController.lockReader();
        try {
            NovelEpubWriter writer = new NovelEpubWriter(app, book.getKey());
            String filePath = book.getBookPath();
            // When the stored path is empty or its file is gone, a path derived from the book id
            // is used instead and saved to the record before writing.
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                filePath = NovelEpubWriter.chapterFilePath(book.getBookId() + "");
                book.setBookPath(filePath);
                new JdBookData(app).updateData(book);
            }
            // The template is prepared at the path before the catalog is saved into that same
            // path.
            writer.prepareEpubTemplate(filePath);
            writer.saveChapterCatalog(filePath,
                    book.getBookName(),
                    book.getAuthor(),
                    chapterList);
        } finally {
            ReaderController.unlockReader();
        }
    }
}
