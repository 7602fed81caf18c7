/*
 * Answers whether the current user lacks access to a book or chapter; the event callback receives
 * a boolean where true means no access. doAction validates the id and the network, then routes by
 * the event's book name. epub and pdf go to checkDownloadedBook, which either reuses a catalog
 * response cached under a minute ago or calls requestDownloadInfo; both paths end in
 * parseDownloadInfo. comic goes to checkComicChapters, which reads the catalog API. Along the way
 * the stored book's source is brought in line with the server and saved.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.jd.read.comics.model.ComicsChapterJson;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.book.CheckPublicBookEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查公版书权限
 */
public class CheckPublicBookAction extends BaseDataAction<CheckPublicBookEvent> {
    @Override
    public void doAction(final CheckPublicBookEvent event) {
        Long bookId = event.getBookId();
        final String chapterId = event.getChapterId();
        // 601 reports a missing id and 600 a missing network. Both fail before any lookup or
        // request.
        if(bookId == null) {
            onRouterFail(event.getCallBack(), 601,"参数异常");
            return;
        }

        if(!NetWorkUtils.isNetworkConnected(app)){
            onRouterFail(event.getCallBack(), 600,"网络异常");
            return;
        }

        String bookName = event.getBookName();
        // The format comes from getBookName(). Any value other than epub, pdf or comic leaves the
        // callback unanswered.
        if("epub".equals(bookName) || "pdf".equals(bookName)) {
            checkDownloadedBook(event, bookId, chapterId);
        }else if("comic".equals(bookName)){
            checkComicChapters(event, bookId, chapterId);
        }
    }

    /**
     * 检查漫画权限
     */
    private void checkComicChapters(final CheckPublicBookEvent event, final Long bookId, final String chapterId) {
        // The callback receives isOnlineComic, which stays false unless a rule below denies
        // access.
        String url = ApiUrls.ebookCatalogV2Url + bookId;
        RequestConfig2 config = new RequestConfig2();
        config.url = url;
        config.secure = false;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int i, Headers headers, String responseString) {
                ComicsChapterJson json = JsonUtils.fromJson(responseString, ComicsChapterJson.class);
                // A parse result of null or a non-zero result code returns without answering the
                // callback. So do missing data and a missing book row below.
                if(json == null || json.getResultCode() != 0) {
                    return;
                }
                ComicsChapterJson.Data data = json.getData();
                if(data == null) {
                    return;
                }
                boolean isChanged = false;
                boolean isOnlineComic = false;
                try {
                    JdBaseData<JDBook> bookDataManager = new JdBookData(app);
                    JDBook book = bookDataManager.querySingleData(JDBookDao.Properties.BookId.eq(bookId),
                            JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                            JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
                    if(book == null) {
                        return;
                    }
                    List<ComicsChapterJson.ComicChapterInfo> chapterInfo = data.getComicChapterInfo();
                    if (chapterInfo != null) {
                        int len = chapterInfo.size();

                        // Under buy type 2, the last chapter sets the source. It becomes 1 when
                        // that chapter is bought, otherwise 2 when VIP reading is allowed, and it
                        // changes only if it differs. An empty chapter list makes get(len - 1)
                        // throw; the catch logs it and the callback gets false.
                        if(data.getBuyType() == 2) {
                            ComicsChapterJson.ComicChapterInfo audioChapterInfo = chapterInfo.get(len - 1);
                            if(audioChapterInfo.isBuy() && book.getSource() != 1) {
                                isChanged = true;
                                book.setSource(1);
                            } else if(data.isCanVipRead() && book.getSource() != 2) {
                                isChanged = true;
                                book.setSource(2);
                            }

                            // Without a chapter id, access follows the last chapter and the VIP
                            // flag. With one, the matching chapter must be bought or a trial
                            // unless VIP reading is allowed. An id that matches no chapter leaves
                            // access granted.
                            if (TextUtils.isEmpty(chapterId)) {
                                if(!audioChapterInfo.isBuy() && !data.isCanVipRead()) {
                                    isOnlineComic = true;
                                }
                            } else if (!data.isCanVipRead()) {
                                for(ComicsChapterJson.ComicChapterInfo chapter : chapterInfo) {
                                    if(chapter.getChapterId().equals(chapterId)) {
                                        if(!chapter.isBuy() && !chapter.isTry()) {
                                            isOnlineComic = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        }else if(book.getSource() != 3) {
                            // 找不到对应章节时视为无权限
                            isOnlineComic = true;
                            boolean hasBuyChapter = false;
                            // Example: A is bought, B is neither bought nor a trial. With no
                            // chapter id, the loop stops at A with false. With id B, it passes A
                            // and stops at B with true. hasBuyChapter ends true either way.
                            for(ComicsChapterJson.ComicChapterInfo chapter : chapterInfo) {
                                if(chapter.isBuy()) {
                                    hasBuyChapter = true;
                                    if(TextUtils.isEmpty(chapterId)) {
                                        isOnlineComic = false;
                                        break;
                                    }
                                }
                                if(chapter.getChapterId().equals(chapterId)) {
                                    isOnlineComic = !chapter.isBuy() && !chapter.isTry();
                                    break;
                                }
                            }
                            if(hasBuyChapter) {
                                // 存在已购章节，更新图书身份
                                book.setSource(3);
                                isChanged = true;
                            }
                        }
                        // The row is written only when a source changed, and before the callback
                        // fires.
                        if(isChanged) {
                            bookDataManager.updateData(book);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached after a caught exception too, so the callback gets whatever
                // isOnlineComic held at that point.
                onRouterSuccess(event.getCallBack(),isOnlineComic);
            }

            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                // On failure the HTTP code and the exception message go straight to the callback.
                onRouterFail(event.getCallBack(), i, throwable.getMessage());
            }
        });
    }

    /**
     * 检查已下载书权限
     */
    private void checkDownloadedBook(final CheckPublicBookEvent event, final Long bookId, String chapterId) {
        // This key is the one parseDownloadInfo writes with a 180000 ms lifetime.
        String chapterKey = NovelEpubWriter.catalogFileName(String.valueOf(bookId));
        long lastVisitTime = CacheUtils.getLastVisitTime(chapterKey);
        String chapterDesc = null;
        long curTime = System.currentTimeMillis();
        //缓存一分钟
        if(curTime - lastVisitTime < 60*1000) {
            chapterDesc = CacheUtils.get(chapterKey);
        }

        JdBaseData<JDBook> bookDataManager = new JdBookData(app);
        final JDBook book = bookDataManager.querySingleData(JDBookDao.Properties.BookId.eq(bookId),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        // 601 is reported when no row exists for the current pin and team.
        if(book == null) {
            onRouterFail(event.getCallBack(), 601,"jdBook is null");
            return;
        }

        //章节缓存数据为空的下行 或者没有传入章节ID，都需要重新请求数据
        if(TextUtils.isEmpty(chapterDesc) || TextUtils.isEmpty(chapterId)) {
            requestDownloadInfo(event,book,chapterId);
        }else {
            // The cached path answers synchronously. parseDownloadInfo rewrites the cache entry
            // and its lifetime whenever the result code is 0.
            boolean b = parseDownloadInfo(book, chapterId, chapterDesc);
            onRouterSuccess(event.getCallBack(),b);
        }
    }

    /**
     *  下行接口
     */
    private void requestDownloadInfo(final CheckPublicBookEvent event, final JDBook book, final String chapterId) {
        // This is the same secure download-info request that CheckBookPayBackAction sends, tagged
        // with the book id.
        String fullUrl = String.format(ApiUrls.downloadEbookInfoUrl, book.getBookId());
        RequestConfig2 config = new RequestConfig2();
        config.url = fullUrl;
        config.secure = true;
        config.tag = book.getBookId()+"";
        Map<String, String> headers = new HashMap<>();
        headers.put("hardware_uuid", DrmTools.getHardwareUuid());
        headers.put("has_cert", "0");
        config.headers = headers;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), 600,"网络异常");
            }

            @Override
            public void onSuccess(int i, Headers headers, String responseString) {
                // An empty body fails with 603. Any other body, even malformed JSON, succeeds with
                // whatever parseDownloadInfo returns, which is false on a JSON error.
                if (TextUtils.isEmpty(responseString)) {
                    onRouterFail(event.getCallBack(), 603,"下行解析异常");
                    return;
                }
                boolean b = parseDownloadInfo(book, chapterId, responseString);
                onRouterSuccess(event.getCallBack(),b);
            }
        });
    }


    /**
     * 解析下行
     * @return true 无权限
     */
    private boolean parseDownloadInfo(JDBook book, String chapterId, String responseString)  {
        // Chapters split into two lists: trial or base-package chapters go into vipChapterId, and
        // all the others into buyChapterId.
        List<String> vipChapterId = new ArrayList<>();
        List<String> buyChapterId = new ArrayList<>();
        try {
            final JSONObject responseJson = new JSONObject(responseString);
            int resultCode  = responseJson.getInt("result_code");
            // A non-zero result_code answers false and skips the cache write.
            if (resultCode  != 0) {
                return false;
            }

            //缓存下行结果
            CacheUtils.putWithLiveTime(NovelEpubWriter.catalogFileName(String.valueOf(book.getBookId())), responseString, 180000L);
            final JSONObject dataJson = responseJson.getJSONObject("data");
            int downloadType = dataJson.getInt("download_type");
            // Without a chapter id only download_type matters. 3 answers true, and 1 or 2 answer
            // false after the stored source is synced to 1 or 2.
            if (TextUtils.isEmpty(chapterId)) {
                //下行反馈，用户身份和本地记录不同，进行更正
                JdBaseData<JDBook> bookDataManager = new JdBookData(app);
                if (downloadType == 1 && book.getSource() != 1) {
                    book.setSource(1);
                    bookDataManager.updateData(book);
                } else if (downloadType == 2 && book.getSource() != 2) {
                    book.setSource(2);
                    bookDataManager.updateData(book);
                }
                if (downloadType == 3) {
                    return true;
                }
            } else {
                final JSONArray chapterJson = dataJson.getJSONArray("chapter_version_info");
                for(int i = 0, len = chapterJson.length(); i < len; ++i) {
                    // Each entry needs chapter_id, download_url, base_package and try_read. A
                    // missing key throws JSONException, and the method answers false.
                    final JSONObject singleChapter = chapterJson.getJSONObject(i);
                    String catalogId = singleChapter.getString("chapter_id");
                    singleChapter.getString("download_url");
                    int basePackage = singleChapter.getInt("base_package");
                    int isTryRead = singleChapter.getInt("try_read");
                    if (isTryRead == 1 || basePackage == 1) {
                        //如果是可试读章节或者是基础包
                        vipChapterId.add(catalogId);
                    }
                    else {
                        buyChapterId.add(catalogId);
                    }
                }
                // Stored chapter types are read from the file derived from the book path and
                // looked up by chapter id.
                Map<String, Integer> chapterTypeMap = NovelEpubWriter.loadChapterTypes(NovelEpubWriter.chapterTypeFileName(book.getBookPath()));
                // Only ids found in both lists count. Example: vip [c1, c2] and buy [c2, c3] leave
                // {c2}. A request for c2 answers true unless BookUtils.isSameVersion(type, 0)
                // holds, while c1 or c3 fall through to false.
                if(downloadType == 1 || downloadType == 2) {
                    HashSet<String> vipSet = new HashSet<>();
                    vipSet.clear();
                    vipSet.addAll(vipChapterId);
                    vipSet.retainAll(buyChapterId);
                    int size = vipSet.size();
                    if(size > 0) {
                        for (String item : vipSet) {
                            if (chapterId.equalsIgnoreCase(item)) {
                                Integer value = chapterTypeMap.get(item);
                                if (!BookUtils.isSameVersion(value, 0)) {
                                    return true;
                                }
                                break;
                            }
                        }
                    }
                } else if (downloadType == 3 && vipChapterId.size() > 0) {
                    String lastId = vipChapterId.get(vipChapterId.size() - 1);
                    if (chapterId.equalsIgnoreCase(lastId)) {
                        Integer value = chapterTypeMap.get(lastId);
                        if (!BookUtils.isSameVersion(value, 0)) {
                            return true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any path without an explicit true answers false, including JSON errors, and false means
        // access is not denied.
        return false;
    }
}
