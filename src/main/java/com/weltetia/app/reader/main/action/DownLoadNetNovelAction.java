/*
 * Downloads a web novel's catalog and chapter text into a local book file for the current account.
 * doAction finds the JDBook row, inserting the event's book if none exists, and gives the book a
 * content key before requesting the catalog. The catalog callback writes the outline and builds
 * the map of target chapters. When online, fetchChapterRequests sends separate chapter and volume
 * requests whose callbacks return to parseChapterResponse, which stores the content and reports a
 * map of chapter id to content type. Offline and failure cases write an error page and report
 * CONTENT_FAIL through the success callback.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.encryption.newencrypt.decryptionoperation;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.data.entity.reader.NetNovelLimitFreeMap;
import com.weltetia.app.reader.router.book.DownLoadNetNovelEvent;
import com.weltetia.app.reader.router.book.GetNetNovelCatalogEvent;
import com.weltetia.app.reader.router.book.ReadingTimeEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sign.SignatureBuilder;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.DeviceUtils;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载书籍
 */
public class DownLoadNetNovelAction extends BaseDataAction<DownLoadNetNovelEvent> {

    @Override
    public void doAction(final DownLoadNetNovelEvent event) {

        // Either bookId or book must be set; bookId wins when both are present.
        Long bookId = event.getBookId();
        final String[] chapterIds = event.getChapterIds();
        JDBook jdBook = event.getBook();
        final boolean isEnd = event.isFinished();

        final JdBookData bookData = new JdBookData(app);
        JDBook queriedBook;
        if (bookId != null) {
            // The lookup also matches the logged-in user's team id and pin, so only a row owned by
            // the current account is found.
            queriedBook = bookData.querySingleData(
                    JDBookDao.Properties.BookId.eq(bookId),
                    JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                    JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        } else if (jdBook != null) {
            queriedBook = bookData.querySingleData(JDBookDao.Properties.BookId.eq(jdBook.getBookId()),
                    JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                    JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
            if (queriedBook == null) {
                // An id of -1 counts as a failed insert, which leaves queriedBook null so the
                // event fails below.
                long id = bookData.insertData(jdBook);
                if (id != -1) {
                    jdBook.setId(id);
                    queriedBook = jdBook;
                }
            }
        } else {
            queriedBook = null;
        }
        if (queriedBook == null) {
            onRouterFail(event.getCallBack(), -1, "DB have not JDBook by BookId");
            return;
        }
        final JDBook book = queriedBook;

        // A book without a key gets a new random one, the MD5 hex of a UUID. Every writer below is
        // built with this key, so any file at the old path is deleted and the path cleared, which
        // makes isBookDownloaded false and forces the catalog to be written fresh.
        if (TextUtils.isEmpty(book.getKey())) {
            book.setKey(Md5Util.md5HexString(UUID.randomUUID().toString()));

            // 清除旧数据
            String filePath = book.getBookPath();
            if (!TextUtils.isEmpty(filePath)) {
                File oldFile = new File(filePath);
                FileUtils.deleteFile(oldFile);
            }
            book.setBookPath(null);
            bookData.updateData(book);
        }

        // 判断是否已下载
        final boolean isBookDownloaded = isBookDownloaded(book);
        DataRequest catalogRequest = new GetNetNovelCatalogEvent(book.getBookId(), isEnd);
        catalogRequest.setCallBack(new GetNetNovelCatalogEvent.GetNetNovelCatalogCallback(app) {
            @Override
            public void onSuccess(List<NetNovelChapter> chapters) {
                boolean isConnected = NetWorkUtils.isNetworkConnected(app);
                // The catalog is written on the first download. After that it is rewritten only
                // when online and the event marks the novel finished.
                if (!isBookDownloaded) {// 首次下载时写目录
                    writeChaptersToFile(book, chapters);
                } else if (isConnected && isEnd) {
                    writeChaptersToFile(book, chapters);
                }

                // 生成目标章节Map
                if (!CollectionUtil.isCollectionEmpty(chapters)) {
                    final Map<String, NetNovelChapter> chapterMap;
                    String firstChapterId;
                    // With requested ids, only the ones found in the catalog are kept, keyed by
                    // id; firstChapterId stays the first requested id even if it was dropped.
                    // Without ids, the first catalog chapter is the only target.
                    if (chapterIds != null && chapterIds.length != 0) {
                        firstChapterId = chapterIds[0];
                        chapterMap = mapChaptersById(chapters, chapterIds);
                    } else {
                        firstChapterId = chapters.get(0).getChapterId();
                        chapterMap = new HashMap<>();
                        NetNovelChapter chapter = chapters.get(0);
                        chapterMap.put(chapter.getChapterId(), chapter);
                    }

                    // When online, the map goes to the network. When offline with targets, the
                    // first map value gets an error page and CONTENT_FAIL is reported as a
                    // success.
                    if (isConnected) {
                        dispatchChapterRequests(event, bookData, book, firstChapterId, chapterMap);
                    } else if (chapterMap.isEmpty()) {
                        onRouterFail(event.getCallBack(), -1, "chapterList isEmpty");
                    } else {
                        NetNovelChapter[] chapterArr = new NetNovelChapter[chapterMap.size()];
                        Object[] chapterValue = chapterMap.values().toArray();
                        // values().toArray() gives Object[], so the values are copied into a typed
                        // array.
                        System.arraycopy(chapterValue, 0, chapterArr, 0, chapterValue.length);
                        failChapterContent(event, book, chapterArr[0]);
                    }

                } else {
                    onRouterFail(event.getCallBack(), -1, "章节为空");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                onRouterFail(event.getCallBack(), -1, errorMessage);
            }
        });

        // Only the catalog request is sent here; all later work runs from its callback.
        RequestDispatcher.dispatch(catalogRequest);
    }

    /**
     * Handles a chapter that needs purchase when buying is not allowed. It writes an outline page
     * for the chapter and reports it as CONTENT_FAIL in its own single-entry map, separate from
     * the map that parseChapterResponse reports.
     */
    private void fallbackChapterContent(DownLoadNetNovelEvent event, JDBook book, NetNovelChapter chapter) {
        NovelEpubWriter novelWriter = new NovelEpubWriter(app, book.getKey());
        String html_dir = book.getBookPath();
        // A missing or deleted book path falls back to the default per-book location; the book
        // itself is not updated.
        if (TextUtils.isEmpty(html_dir) || !new File(html_dir).exists()) {
            html_dir = NovelEpubWriter.chapterFilePath(book.getBookId()+"");
        }

        Map<String, Integer> chapterTypes = new HashMap<>();
        novelWriter.saveOutlinePage(html_dir, chapter);
        chapterTypes.put(chapter.getChapterId(), NetNovelChapter.CONTENT_FAIL);

        onRouterSuccess(event.getCallBack(), chapterTypes);
    }

    /**
     * Returns null when tm or the device UUID is empty. Otherwise it returns the MD5 hex of
     * pin+tm+uuid when the response asks for the pin and a pin exists, and of tm+uuid if not; e.g.
     * with no pin logged in, enc_pin true still gives MD5(tm+uuid).
     */
    private String buildSignKey(boolean needEncPin, String tm) {
        String uuid = DeviceUtils.getUuid();
        if (TextUtils.isEmpty(tm) || TextUtils.isEmpty(uuid)) {
            return null;
        }
        String pin = UserManager.getInstance().getPin();
        return needEncPin && !TextUtils.isEmpty(pin)
                ? Md5Util.md5HexString(pin + tm + uuid)
                : Md5Util.md5HexString(tm + uuid);
    }

    /**
     * Builds an id-to-index lookup over the catalog, then keeps only the requested ids found in
     * it. Example: catalog [a, b, c] with ids [c, x] gives {c}. If the catalog repeats an id, the
     * last position wins, and repeated requested ids collapse into one entry.
     */
    private Map<String, NetNovelChapter> mapChaptersById(List<NetNovelChapter> chapters, String... chapterIds) {
        Map<String, NetNovelChapter> chapterMap = new HashMap<>();
        if (chapters != null && chapterIds != null) {
            Map<String, Integer> chapterIdMap = new HashMap<>();
            int count = chapters.size();
            for (int i = 0; i < count; i++) {
                NetNovelChapter chapter = chapters.get(i);
                chapterIdMap.put(chapter.getChapterId(), i);
            }

            for (String chapterId : chapterIds) {
                Integer index = chapterIdMap.get(chapterId);
                if (index != null && index >= 0 && index < count) {
                    NetNovelChapter chapter = chapters.get(index);
                    chapterMap.put(chapterId, chapter);
                }
            }
        }
        return chapterMap;
    }

    /**
     * fileState 2 is the value updateBookPath sets after a parse completes. A book counts as
     * downloaded only with that state and a non-empty file at its path.
     */
    private boolean isBookDownloaded(JDBook book) {
        if (book.getFileState() == 2
                && !TextUtils.isEmpty(book.getBookPath())) {
            File file = new File(book.getBookPath());
            if (file.isFile() && file.length() > 0) {
                return true;
            }
        }
        return false;
    }

    private void writeChaptersToFile(JDBook book, List<NetNovelChapter> chapters) {
        // The reader lock is held around every write to the book file, here and in
        // parseChapterResponse. Unlocking in finally releases the lock even if writing throws.
        ReaderController.lockReader();
        try {
            NovelEpubWriter novelWriter = new NovelEpubWriter(app, book.getKey());
            String filePath = book.getBookPath();
            // A default path chosen here is set on the book object only; this method does not save
            // it to the database.
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                filePath = NovelEpubWriter.chapterFilePath(book.getBookId()+"");
                book.setBookPath(filePath);
            }
            novelWriter.prepareEpubTemplate(filePath);
            novelWriter.saveChapterCatalog(filePath, book.getBookName(), book.getAuthor(), chapters);
        } finally {
            ReaderController.unlockReader();
        }
    }

    private void dispatchChapterRequests(DownLoadNetNovelEvent event,
                                         JdBookData bookData,
                                         JDBook book, String firstChapterId,
                                         Map<String, NetNovelChapter> chapterMap) {
        // An empty map fails the event instead of sending a request with no ids.
        if (chapterMap == null || chapterMap.size() <= 0) {
            onRouterFail(event.getCallBack(), -1, "chapterList isEmpty");
            return;
        }

        fetchChapterRequests(event, bookData, book, firstChapterId, chapterMap);
    }

    private void fetchChapterRequests(DownLoadNetNovelEvent event,
                                      JdBookData bookData,
                                      JDBook book, String firstChapterId,
                                      @NonNull Map<String, NetNovelChapter> chapterMap) {
        JSONArray chapterIdArray = new JSONArray();
        JSONArray volumeIdArray = new JSONArray();
        Collection<NetNovelChapter> chapterList = chapterMap.values();
        // Type 0 marks a volume and every other type is a regular chapter; the two kinds are
        // requested separately.
        for (NetNovelChapter chapter : chapterList) {
            if (chapter.getType() == 0) {
                volumeIdArray.put(chapter.getChapterId());
            } else {
                chapterIdArray.put(chapter.getChapterId());
            }
        }

        // Each non-empty group becomes one GET to the book's download URL, with the ids as a JSON
        // array in the ids header. When both kinds are present, two requests run and each response
        // reaches parseChapterResponse on its own, so the event's callback can receive two
        // results.
        if (chapterIdArray.length() > 0) {
            RequestConfig2 config = new RequestConfig2();
            config.url = ApiUrls.downloadNetUrl + book.getBookId();
            config.headers = new HashMap<>();
            config.headers.put("type", "chapter");
            config.headers.put("ids", chapterIdArray.toString());
            config.headers.put("can_try", "2");
            config.tag = book.getBookId() + "";
            NetRequests.getWithParams(config, new ChapterRequestCallback(this, event, bookData, book, chapterMap, firstChapterId));
        }
        if (volumeIdArray.length() > 0) {
            RequestConfig2 config = new RequestConfig2();
            config.url = ApiUrls.downloadNetUrl + book.getBookId();
            config.headers = new HashMap<>();
            config.headers.put("type", "volume");
            config.headers.put("ids", volumeIdArray.toString());
            config.headers.put("can_try", "2");
            config.tag = book.getBookId() + "";
            NetRequests.getWithParams(config, new VolumeRequestCallback(this, event, bookData, book, chapterMap, firstChapterId));
        }
    }

    /**
     * Parses one download response and writes every entry it names that is also in chapterMap into
     * the book file, recording its content type. Entries missing from the map are skipped, and so
     * are chapters whose content_status is outside 0 to 3.
     */
    void parseChapterResponse(DownLoadNetNovelEvent event,
                              JdBookData bookData,
                              JDBook book, String timestamp, String body,
                              Map<String, NetNovelChapter> chapterMap) {
        // 预存章节
        NovelEpubWriter novelWriter = new NovelEpubWriter(app, book.getKey());
        String filePath = book.getBookPath();
        // updateBookPath decides below whether the book takes this fallback path.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            filePath = NovelEpubWriter.chapterFilePath(book.getBookId()+"");
        }

        // Taken before parsing, so the catch block has a chapter to report if anything throws.
        NetNovelChapter[] chapterArr = new NetNovelChapter[chapterMap.size()];
        chapterMap.values().toArray(chapterArr);
        Map<String, Integer> chapterTypes = Collections.synchronizedMap(new HashMap<String, Integer>());
        try {
            JSONObject jsonObject = new JSONObject(body);
            // data, chapter_list, enc_pin and can_buy are required and throw when absent, which
            // sends the whole response to the failure path; volume_list is optional.
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONArray chapterArray = jsonData.getJSONArray("chapter_list");
            JSONArray volumeArray = jsonData.optJSONArray("volume_list");
            boolean isEncPin = jsonData.getBoolean("enc_pin");
            boolean canBuy = jsonData.getBoolean("can_buy");

            // 获取限免时间，生成阅读时间同步事件
            boolean hasLimitFree = jsonData.optBoolean("limit_free", false);
            String limitFreeStartTime = "";
            String limitFreeEndTime = "";
            if (hasLimitFree) {
                limitFreeStartTime = jsonData.optString("limit_free_start_time");
                limitFreeEndTime = jsonData.optString("limit_free_end_time");
            }
            // A three-element result carries the duration, start and end, which are posted as a
            // limited-free reading-time event. Any other result posts a plain event with the flag
            // false.
            long[] limitFreeTimeArray = NetNovelLimitFreeMap.setNetLimitFreeTime(
                    app, book.getBookId() + "", hasLimitFree, limitFreeStartTime, limitFreeEndTime);
            if (limitFreeTimeArray != null && limitFreeTimeArray.length == 3) {
                ReadingTimeEvent readingTimeEvent = new ReadingTimeEvent(book.getBookId() + "", true);
                readingTimeEvent.setDuration(limitFreeTimeArray[0]);
                readingTimeEvent.setStartTime(limitFreeTimeArray[1]);
                readingTimeEvent.setEndTime(limitFreeTimeArray[2]);
                EventBus.getDefault().post(readingTimeEvent);
            } else {
                EventBus.getDefault().post(new ReadingTimeEvent(book.getBookId() + "", false));
            }

            // The key depends on enc_pin and on the tm sent with this request.
            String dataKey = buildRequestToken(isEncPin, timestamp);

            // 卷内容，若没有则使用卷名
            if (volumeArray != null && volumeArray.length() > 0) {
                int count = volumeArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = volumeArray.getJSONObject(i);
                    long volumeId = object.optLong("volume_id");
                    String content = object.optString("content");
                    // Content and key are passed to decryptionoperation.a. For volumes an empty
                    // result is allowed, and the title is then saved as the text.
                    String realContent = decryptionoperation.a(content, dataKey, 0);

                    NetNovelChapter chapter = chapterMap.get(volumeId + "");
                    if (chapter != null) {// 卷允许获取不到内容，将卷名作为卷内容
                        if (TextUtils.isEmpty(realContent)) {
                            realContent = chapter.getTitle();
                        }
                        ReaderController.lockReader();
                        try {
                            novelWriter.saveChapterHtml(filePath, volumeId + "", chapter.getTitle(), realContent);
                        } finally {
                            ReaderController.unlockReader();
                        }
                        chapterTypes.put(volumeId + "", NetNovelChapter.CONTENT_NORMAL);
                    }
                }
            }

            int count = chapterArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject object = chapterArray.getJSONObject(i);
                long chapterId = object.getLong("chapter_id");
                String chapterJsonStr = object.getString("content");
                int contentStatus = object.getInt("content_status");

                // Map keys are strings, so the numeric id from the JSON is turned into its decimal
                // text to find the entry.
                NetNovelChapter chapter = chapterMap.get(chapterId + "");
                if (chapter != null) {
                    String chapterText = decryptionoperation.a(chapterJsonStr, dataKey, 0);
                    // Status 0 to 2 is saved as readable text: 2 is reported as CONTENT_LIMIT, and
                    // 0 or 1 as CONTENT_NORMAL. Status 3 needs purchase.
                    if (contentStatus >= 0 && contentStatus < 3) {
                        ReaderController.lockReader();
                        try {
                            novelWriter.saveChapterText(filePath, chapter, chapterText);
                        } finally {
                            ReaderController.unlockReader();
                        }
                        if (contentStatus == 2) {
                            chapterTypes.put(chapterId + "", NetNovelChapter.CONTENT_LIMIT);
                        } else {
                            chapterTypes.put(chapterId + "", NetNovelChapter.CONTENT_NORMAL);
                        }
                    } else if (contentStatus == 3) {// 需要购买
                        // When purchase is not allowed, the chapter goes to
                        // fallbackChapterContent, which reports it through its own callback and
                        // leaves it out of chapterTypes.
                        if (!canBuy) {
                            fallbackChapterContent(event, book, chapter);
                        } else {
                            // Otherwise the parsed jd_price is stored on the chapter before its
                            // purchase page is saved, and the chapter is reported as CONTENT_BUY.
                            int amount = BookUtils.parseAmount(object.getString("jd_price"));
                            chapter.setAmount(amount);
                            ReaderController.lockReader();
                            try {
                                novelWriter.saveChapterPage(filePath, chapter, chapterText);
                            } finally {
                                ReaderController.unlockReader();
                            }
                            chapterTypes.put(chapterId + "", NetNovelChapter.CONTENT_BUY);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends parsing. Chapters already written stay in the file, but the first
            // map value gets an error page, and neither the path nor the type file is saved.
            e.printStackTrace();
            failChapterContent(event, book, chapterArr[0]);
            return;
        }

        // 保存路径
        updateBookPath(bookData, book, filePath);
        // The type file's name is derived from filePath, so it sits beside the book file written
        // above.
        NovelEpubWriter.saveChapterTypes(NovelEpubWriter.chapterTypeFileName(filePath), chapterTypes);

        onRouterSuccess(event.getCallBack(), chapterTypes);
    }

    private void updateBookPath(final JdBookData bookData, JDBook book, String bookPath) {
        // Writes only when the book has no path or is not yet in state 2, the state
        // isBookDownloaded checks; a book already in state 2 with a path keeps that path.
        if (TextUtils.isEmpty(book.getBookPath()) || book.getFileState() != 2) {
            book.setBookPath(bookPath);
            book.setFileState(2);
            bookData.updateData(book);
        }
    }

    /**
     * Used for the offline, request-failure and parse-failure cases. It writes an error page for
     * one chapter and reports it as CONTENT_FAIL through onRouterSuccess, not onRouterFail, so the
     * caller still receives a type map.
     */
    void failChapterContent(DownLoadNetNovelEvent event, JDBook book, NetNovelChapter chapter) {
        NovelEpubWriter novelWriter = new NovelEpubWriter(app, book.getKey());
        String html_dir = book.getBookPath();
        if (TextUtils.isEmpty(html_dir) || !new File(html_dir).exists()) {
            html_dir = NovelEpubWriter.chapterFilePath(book.getBookId()+"");
        }

        Map<String, Integer> chapterTypes = new HashMap<>();
        novelWriter.saveErrorPage(html_dir, chapter);
        chapterTypes.put(chapter.getChapterId(), NetNovelChapter.CONTENT_FAIL);

        onRouterSuccess(event.getCallBack(), chapterTypes);
    }


    /**
     * 构建章节内容的解密 Key
     */
    private String buildRequestToken(boolean needEncPin, String timestamp) {
        // The key is a literal prefix, the app type, the result of buildSignKey and a suffix
        // chosen by whether SoftwareEdition.isTob() is true.
        String appType = SignatureBuilder.getInstance(app).getAppType();
        boolean isPrivacyEdition = SoftwareEdition.isTob();
        return isPrivacyEdition ? "<KEY_PREFIX>" + appType + buildSignKey(needEncPin, timestamp) + "<KEY_SUFFIX_TOB>" :
                "<KEY_PREFIX>" + appType + buildSignKey(needEncPin, timestamp) + "<KEY_SUFFIX>";
    }
}
