/*
 * Loads a comic's info and chapter list for one book and reports the result through the router
 * callback, preferring JSON files under CacheDirs and falling back to network requests. doAction
 * reads or fetches the book info, then passes it to loadChapterList whatever the outcome, so
 * chapter loading runs even when the info is only partly filled. loadChapterList chooses between
 * the cached chapter list and fetchChapterList. parseChapterList checks the catalog JSON, builds
 * the chapter models, writes page files for a few chapters and reports success. After a successful
 * network parse, fetchChapterList stores the raw catalog and updates the matching JDBook row.
 */
package com.jd.read.comics.action;

import android.text.TextUtils;

import com.jd.read.comics.request.ComicsInfoRequest;
import com.jd.read.comics.model.ComicsChapter;
import com.jd.read.comics.model.ComicsChapterJson;
import com.jd.read.comics.model.ComicsInfo;
import com.jd.read.comics.reader.CacheDirs;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取章节action
 */
public class GetComicsChapterAction extends BaseDataAction<ComicsInfoRequest> {
    @Override
    public void doAction(final ComicsInfoRequest request) {

        // 本地文件存在，则从本地文件中读取
        String content;
        final String bookId = request.getBookId();
        String comicsInfoPath = CacheDirs.getComicsInfoPath(bookId);
        File cache = new File(comicsInfoPath);
        boolean canReadCache = false;
        // A missing or empty info file, unparsable JSON or a read IOException all leave
        // canReadCache false, so the network request below runs.
        if (cache.exists()) {
            try {
                content = FileUtils.readString(cache);
                if (!TextUtils.isEmpty(content)) {
                    ComicsInfo info = JsonUtils.fromJson(content, ComicsInfo.class);
                    if (info != null) {
                        // The flag is set before loadChapterList runs, so once cached info parses
                        // the info request is skipped even if chapter loading then has to go to
                        // the network.
                        canReadCache = true;
                        loadChapterList(request, info);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 漫画信息不存在，请求网络
        if (!canReadCache) {
            RequestConfig2 config = new RequestConfig2();
            config.url = ApiUrls.ebookBaseUrl + request.getBookId();
            NetRequests.getWithParams(config, new BaseParamRequest() {

                @Override
                public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                    // A failed info request still moves on to chapter loading, with an empty
                    // ComicsInfo that does not even carry the bookId.
                    loadChapterList(request, new ComicsInfo());
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, String s) {
                    // The bookId is set before parsing, so it is still present when result_code is
                    // nonzero or a field is missing; in those cases only the bookId reaches
                    // chapter loading and no info file is written.
                    ComicsInfo info = new ComicsInfo();
                    info.setBookId(request.getBookId());
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        final int resultCode = jsonObject.getInt("result_code");
                        if (resultCode == 0) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            String summary = dataObj.getString("info");
                            String name = dataObj.getString("name");
                            String coverUrl = dataObj.getString("image_url");
                            // optInt makes "horizontal" optional and only the value 1 enables
                            // horizontal reading; the getString calls above throw on a missing
                            // key, which skips the cache write below.
                            int horizontalRead = dataObj.optInt("horizontal", 0);
                            info.setName(name);
                            info.setCoverUrl(coverUrl);
                            info.setSupportHorizontal(horizontalRead == 1);
                            info.setSummary(summary);

                            // Holds at most two names: the first entry of second_catid, then the
                            // first of third_catid; an empty array adds nothing.
                            List<String> sortList = new ArrayList<>();
                            JSONArray arraySecond = dataObj.getJSONArray("second_catid");
                            JSONArray arrayThird = dataObj.getJSONArray("third_catid");
                            if (arraySecond.length() > 0) {
                                JSONObject secondObj = arraySecond.getJSONObject(0);
                                String type = secondObj.getString("name");
                                sortList.add(type);
                            }
                            if (arrayThird.length() > 0) {
                                JSONObject thirdObj = arrayThird.getJSONObject(0);
                                String type = thirdObj.getString("name");
                                sortList.add(type);
                            }
                            info.setSortArray(sortList);
                            String json = JsonUtils.toJson(info);

                            String filePath = CacheDirs.getComicsInfoPath(request.getBookId());
                            // The info file is written only when result_code is 0 and every
                            // required field parsed; a write IOException is caught below, so
                            // chapter loading still runs.
                            FileUtils.writeString(new File(filePath), json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so every response, good or bad, continues to
                    // chapter loading with whatever info was built.
                    loadChapterList(request, info);
                }
            });
        }
    }

    private void loadChapterList(final ComicsInfoRequest request, final ComicsInfo info) {
        // Refresh with a connection forces a fresh catalog; refresh while offline falls back to
        // the cached list like a normal load.
        if (request.isRefresh() && NetWorkUtils.isNetworkConnected(app)) {
            fetchChapterList(request, info);
        } else {
            String content;
            String comicsChapterPath = CacheDirs.getChapterListPath(request.getBookId());
            File cache = new File(comicsChapterPath);
            boolean canReadCache = false;
            if (cache.exists()) {
                try {
                    content = FileUtils.readString(cache);
                    if (!TextUtils.isEmpty(content)) {
                        // reportFailure is false here, so an invalid cached file sends no failure
                        // to the callback and the code falls through to the network fetch instead.
                        canReadCache = parseChapterList(request, info, content, false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (!canReadCache) {
                fetchChapterList(request, info);
            }
        }
    }

    /**
     * Returns true only after reporting success. Each failure path reports through the callback,
     * when reportFailure is set, before returning false.
     */
    private boolean parseChapterList(ComicsInfoRequest request, ComicsInfo info, String content, boolean reportFailure) {
        boolean canReadCache = false;
        if (TextUtils.isEmpty(content)) {
            if (reportFailure) onRouterFail(request.getCallBack(), -1, "data is null");
            return canReadCache;
        }

        ComicsChapterJson json = JsonUtils.parseJson(content, ComicsChapterJson.class);
        if (json == null) {
            if (reportFailure) onRouterFail(request.getCallBack(), -1, "data is null");
            return canReadCache;
        }

        int resultCode = json.getResultCode();
        ComicsChapterJson.Data data = json.getData();
        if (resultCode != 0 || data == null) {
            if (reportFailure) onRouterFail(request.getCallBack(), resultCode, "resultCode:" + resultCode);
            return canReadCache;
        }
        List<ComicsChapterJson.ComicChapterInfo> chapterInfos = data.getComicChapterInfo();
        String format = data.getFormat();
        // The format must equal "comic" ignoring case, and there must be at least one chapter.
        if (!"comic".equalsIgnoreCase(format) || CollectionUtil.isCollectionEmpty(chapterInfos)) {
            if (reportFailure) onRouterFail(request.getCallBack(), resultCode, "FORMAT IS NOT COMICS");
            return canReadCache;
        }

        // Replacing a null info is local to this call; the new object is the one reported through
        // onRouterSuccess.
        if (info == null) {
            info = new ComicsInfo();
        }

        // buyType 2 sets the full-buy flag, and the serial flag needs both buyType 1 and
        // bookStatus 1.
        info.setFullBuyType(data.getBuyType() == 2);
        info.setTimestamp(data.getTimestamp());
        info.setSerial(data.getBuyType() == 1 && data.getBookStatus() == 1);

        List<ComicsChapter> chapters = new ArrayList<>();

        // 只缓存有限个章节的pages
        int minCacheNumber = 3;
        // Counts only page files actually written. The check cacheNumber <= 3 passes for counts 0
        // to 3, so at most four files are written per parse; chapters skipped because their file
        // already exists do not count.
        int cacheNumber = 0;
        int size = chapterInfos.size();
        for (int i = 0; i < size; i++) {
            ComicsChapterJson.ComicChapterInfo chapterInfo = chapterInfos.get(i);
            ComicsChapter chapter = new ComicsChapter();
            chapter.setChapterId(chapterInfo.getChapterId());
            chapter.setTitle(chapterInfo.getChapterName());
            chapter.setIndex(i);
            chapter.setPageCount(chapterInfo.getPageSize());
            chapter.setFileSize(chapterInfo.getChapterFileSize());
            chapter.setCoverUrl(chapterInfo.getCover());
            chapter.setTryRead(chapterInfo.isTry());
            chapter.setPayCompleted(chapterInfo.isBuy());
            // The VIP flag comes from book-level data, so every chapter gets the same value.
            chapter.setVipRead(data.isCanVipRead());

            List<ComicsChapterJson.Pages> pages = chapterInfo.getPages();
            // 试读章节或带有pages字段的章节才缓存
            if (chapterInfo.isTry() || !CollectionUtil.isCollectionEmpty(pages)) {
                if (cacheNumber <= minCacheNumber) {
                    String chapterPath = CacheDirs.getChapterPagesPath(request.getBookId(), chapterInfo.getChapterId());
                    File chapterFile = new File(chapterPath);
                    // A refresh overwrites existing page files; otherwise an existing file is
                    // kept.
                    if (request.isRefresh() || !chapterFile.exists()) {
                        // 重新缓存到本地
                        String pagesJson = JsonUtils.toJson(pages);
                        try {
                            FileUtils.writeString(chapterFile, pagesJson);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The count goes up even when the write failed, because the increment is
                        // outside the try.
                        cacheNumber++;
                    }
                }
            }
            // Every chapter is added whether or not its pages were cached, and its index is its
            // position in the server's list.
            chapters.add(chapter);
        }
        info.setChapterList(chapters);
        // Success is reported before true is returned, so in fetchChapterList the callback runs
        // before the raw catalog is written to disk.
        onRouterSuccess(request.getCallBack(), info);
        return true;
    }

    private void fetchChapterList(final ComicsInfoRequest request, final ComicsInfo info) {
        final String bookId = request.getBookId();
        String url = ApiUrls.ebookCatalogV2Url + bookId;
        RequestConfig2 config = new RequestConfig2();
        config.url = url;
        config.useCache = false;

        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int i, Headers headers, String s) {
                // Marked before parsing, so the info reported from a network fetch carries this
                // flag.
                info.setNetData(true);
                // reportFailure is true, so parse failures reach the callback. The raw response is
                // written only after it parsed, so a later cache read starts from JSON that
                // already passed these checks.
                if (parseChapterList(request, info, s, true)) {
                    //写入章节文件
                    try {
                        String chapterPath = CacheDirs.getChapterListPath(bookId);
                        FileUtils.writeString(new File(chapterPath), s);
                        //更新book下载状态
                        JdBaseData<JDBook> resultBookQuery = new JdBookData(app);
                        // The row is looked up by book, team and user pin; if none exists,
                        // processing ends here after the chapter list file has been written.
                        JDBook jdBook = resultBookQuery.querySingleData(JDBookDao.Properties.BookId.eq(bookId), JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()), JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
                        if (jdBook == null) {
                            return;
                        }
                        boolean isNeedUpdate = false;
                        List<ComicsChapter> chapters = info.getChapterList();
                        if (chapters != null) {
                            int size = chapters.size();
                            // Only the last chapter is checked. Example: full-buy book, last
                            // chapter paid, source 0 becomes 1; if it is not paid but VIP-readable
                            // and source is not 2, source becomes 2.
                            if (info.isFullBuyType()) {
                                ComicsChapter chapter = chapters.get(size - 1);
                                if (chapter.isPayCompleted() && jdBook.getSource() != 1) {
                                    isNeedUpdate = true;
                                    jdBook.setSource(1);
                                } else if (chapter.isVipRead() && jdBook.getSource() != 2) {
                                    isNeedUpdate = true;
                                    jdBook.setSource(2);
                                }
                            } else if (jdBook.getSource() != 3) {
                                boolean partPay = false;
                                for (ComicsChapter chapter : chapters) {
                                    if (chapter.isPayCompleted()) {
                                        partPay = true;
                                        break;
                                    }
                                }
                                if (partPay) {
                                    isNeedUpdate = true;
                                    jdBook.setSource(3);
                                }
                            }
                        }

                        // The path is set only on the change to fileState 2, so later fetches
                        // leave the stored path as it is.
                        if (jdBook.getFileState() != 2) {
                            isNeedUpdate = true;
                            jdBook.setFileState(2);
                            jdBook.setBookPath(chapterPath);
                        }
                        // The database is written at most once, and only if the source or file
                        // state changed.
                        if (isNeedUpdate) {
                            resultBookQuery.updateData(jdBook);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                // The network status code and the throwable's message go to the callback; no file
                // or database row is touched.
                onRouterFail(request.getCallBack(), i, throwable.getMessage());
            }
        });
    }
}
