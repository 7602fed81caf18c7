/*
 * Loads an audiobook's chapter catalogue from a per-user cache or the catalogue API and returns it
 * through the router callback. doAction reads the cache first when the request is not marked
 * selected or the device is offline, and fetches otherwise. A bad result code and a network
 * failure both fall back to the cache before failure is reported. Every returned catalogue passes
 * through markChapters, which numbers the chapters, decrypts their URLs and flags those already on
 * disk. A successful fetch also saves the server date, records and broadcasts the limit-free
 * window, updates the local book record and caches the raw response.
 */
package com.jd.media.player.action;

import com.weltetia.app.reader.tools.util.StringUtils;

import android.text.TextUtils;

import com.jd.encryption.newencrypt.decryptionoperation;
import com.jd.media.player.util.AudioPaths;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.data.entity.audio.AudioChapterJsonBean;
import com.weltetia.app.reader.data.entity.reader.NetNovelLimitFreeMap;
import com.weltetia.app.reader.router.request.audio.GetAudioBookCatalogEvent;
import com.weltetia.app.reader.router.book.ReadingTimeEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sign.SignatureBuilder;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class GetAudioBookCatalogAction extends BaseDataAction<GetAudioBookCatalogEvent> {
    /**
     * Returns true only when the cache holds JSON that parses with result code 0, and only after
     * delivering it to the callback; otherwise the caller decides what to do next.
     */
    private boolean loadCachedCatalog(GetAudioBookCatalogEvent data) {
        long ebookId = data.getEbookId();
        // The key combines the user's pin and the book id. doAction writes under the same key, so
        // each user on a device keeps a separate catalogue.
        String cacheKey = UserManager.getInstance().getPin() + "_audio_book_" + ebookId;
        String json = CacheUtils.get(cacheKey);

        if(!StringUtils.isEmpty(json)) {
            AudioChapterJsonBean jsonBean = JsonUtils.fromJson(
                    json,
                    AudioChapterJsonBean.class);

            if(jsonBean != null && jsonBean.getResultCode() == 0) {

                NetNovelLimitFreeMap netNovelLimitFreeMap = null;
                // Limit-free times come from the map cached under limit_time; a missing entry or a
                // null parse result falls back to an empty map.
                String strTime = CacheUtils.get("limit_time");
                if (!TextUtils.isEmpty(strTime)) {
                    netNovelLimitFreeMap = JsonUtils.fromJson(strTime, NetNovelLimitFreeMap.class);
                }
                if (netNovelLimitFreeMap == null) {
                    netNovelLimitFreeMap = new NetNovelLimitFreeMap();
                }
                String bookId = ebookId+"";
                NetNovelLimitFreeMap.NetNovelLimitFree limitFree = netNovelLimitFreeMap.getNetNovelLimitFree(bookId);
                if(limitFree != null) {
                    long[] time = netNovelLimitFreeMap.getLimitTime(app, limitFree);

                    // Only a three-value array (duration, start, end, as doAction uses it) is
                    // applied.
                    if(time != null && time.length == 3) {
                        jsonBean.getData().setLimitTime(time);
                    }
                }

                // Marking runs on every load because the cache holds the raw response, so URLs are
                // decrypted from that raw text each time.
                markChapters(jsonBean, ebookId);
                onRouterSuccess(data.getCallBack(), jsonBean);

                return true;
            }
        }

        return false;
    }

    @Override
    public void doAction(final GetAudioBookCatalogEvent data) {
        Long bookId = data.getEbookId();
        final String cacheKey = UserManager.getInstance().getPin() + "_audio_book_" + bookId;

        /** 优先加载缓存数据 */
        if(!data.isSelected() || !NetWorkUtils.isNetworkConnected(app)) {
            if(loadCachedCatalog(data)) {
                return;
            }
        }

        String url = ApiUrls.ebookCatalogV2Url + bookId;
        RequestConfig2 requestConfig2 = new RequestConfig2();
        requestConfig2.url = url;
        requestConfig2.secure = false;
        requestConfig2.body = "/mediaplayer/GetAudioBookCatalogEvent";
        NetRequests.getWithParams(requestConfig2, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseBody) {
                AudioChapterJsonBean jsonBean = JsonUtils.fromJson(
                        responseBody,
                        AudioChapterJsonBean.class);

                // Result code 0 marks success; only then is anything stored or broadcast.
                if (jsonBean != null && jsonBean.getResultCode() == 0) {
                    // 保存响应头日期
                    if(headers != null) {
                        // A missing Date header is skipped, and exceptions here are printed while
                        // the catalogue is still delivered.
                        try {
                            Date date = headers.getDate("Date");
                            if(date != null) {
                                SpUtils.put(app, SpKey.CURRENT_NOW_TIME, date.getTime());
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String ebookIdStr = "" + String.valueOf(bookId);
                    // The limit-free window is stored for this book and returned as an array,
                    // which is set on the data even when it is null.
                    long[] time = NetNovelLimitFreeMap.setNetLimitFreeTime(app, ebookIdStr,
                            jsonBean.getData().isLimitFree(), jsonBean.getData().getLimitFreeStartTime(),
                            jsonBean.getData().getLimitFreeEndTime());
                    jsonBean.getData().setLimitTime(time);

                    // 发送限免时间到界面
                    if (time != null && time.length == 3) {
                        // Receivers of the event get time[0] as duration, time[1] as start and
                        // time[2] as end; any other result posts an event with the flag false.
                        ReadingTimeEvent event = new ReadingTimeEvent("" + String.valueOf(bookId), true);
                        event.setDuration(time[0]);
                        event.setStartTime(time[1]);
                        event.setEndTime(time[2]);
                        EventBus.getDefault().post(event);
                    }
                    else {
                        ReadingTimeEvent event = new ReadingTimeEvent("" + String.valueOf(bookId), false);
                        EventBus.getDefault().post(event);
                    }

                    // Chapters are marked before the callback so it receives decrypted URLs. The
                    // cache gets the untouched responseBody, so cached loads go through the same
                    // marking.
                    markChapters(jsonBean, bookId);
                    onRouterSuccess(data.getCallBack(), jsonBean);
                    updateBookSource(bookId, jsonBean);

                    CacheUtils.put(cacheKey, responseBody);
                } else if(!loadCachedCatalog(data)) {
                    onRouterFail(data.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // 错误处理
                if(loadCachedCatalog(data)) {
                    return;
                }
                onRouterFail(data.getCallBack(), statusCode, throwable.getMessage());
            }
        });
    }

    /** 更新 JDBook.source, JDBook.fileState */
    private void updateBookSource(Long bookId, AudioChapterJsonBean jsonBean) {
        // Looks up the book by id, current pin and team id; with no matching row nothing is
        // changed.
        JdBaseData<JDBook> bookData = new JdBookData(app);
        JDBook book = bookData.querySingleData(
                JDBookDao.Properties.BookId.eq(bookId),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));

        boolean changeFlag = false;

        if(book != null) {
            // For buyType 2, the book becomes source 1 when its last chapter is bought or
            // available as a trial.
            if(book.getSource() != 1
                    && jsonBean.getData().getBuyType() == 2) {
                // 最后一章已购买或可试听
                List<AudioChapterInfo> chapterInfos = jsonBean.getData().getChapterInfo();
                AudioChapterInfo lastChapter = chapterInfos.get(chapterInfos.size() - 1);
                if(lastChapter.isBuy() || lastChapter.isTry())
                {
                    book.setSource(1);

                    changeFlag = true;
                }
            }
            else if(book.getSource() != 3
                    && jsonBean.getData().getBuyType() == 1) { // 有任一章已购买
                // Checked only when the first branch's condition fails. One bought chapter is
                // enough to set source 3, and the scan stops at it.
                boolean hasPurchase = false;
                List<AudioChapterInfo> chapterInfos = jsonBean.getData().getChapterInfo();
                for (AudioChapterInfo chapterInfo : chapterInfos) {
                    if (chapterInfo.isBuy()) {
                        hasPurchase = true;
                        break;
                    }
                }

                if (hasPurchase == true) {
                    book.setSource(3);

                    changeFlag = true;
                }
            }

            // fileState is set to 2 whenever the catalogue loads, and this alone can trigger a
            // save.
            if(book.getFileState() != 2) {
                book.setFileState(2);

                changeFlag = true;
            }

            if(changeFlag) {
                // Saves and posts BookFileDeletedEvent only when a field actually changed, so
                // repeated loads of an unchanged book post nothing.
                bookData.updateData(book);

                EventBus.getDefault().post(new BookFileDeletedEvent());
            }
        }
    }

    /** 设置一些章节信息，目前加的有章节下载 */
    private void markChapters(AudioChapterJsonBean jsonBean, long bookId) {
        if(jsonBean != null && jsonBean.getData() != null) {
            AudioChapterJsonBean.DataBean data = jsonBean.getData();

            // Files in the book directory are matched by chapter id plus the first file's
            // extension. With files 12.mp3 and 15.mp3, the suffix is .mp3 and chapters 12 and 15
            // are marked as existing.
            File bookDir = new File(AudioPaths.getBookDir(bookId));
            Set<String> localFileNames = Collections.emptySet();
            String fileSuffix = "";
            // A missing or empty directory leaves an empty set, so every chapter is marked as not
            // existing.
            String[] files = bookDir.list();
            if(files != null && files.length != 0) {
                localFileNames = new HashSet<>(Arrays.asList(files));
                fileSuffix = files[0].substring(files[0].lastIndexOf("."));
            }

            List<AudioChapterInfo> chapters = data.getChapterInfo();
            if(chapters != null){
                for(int i = 0, len = chapters.size(); i < len; i++) {
                    AudioChapterInfo chapter = chapters.get(i);
                    // The index is the chapter's position in the list, starting at 0.
                    chapter.setChapterIndex(i);

                    // 设置 URL 解密
                    String url = chapter.getUrl();
                    if(!StringUtils.isEmpty(url)) {
                        // Empty URLs are left as they are; others are replaced by their decrypted
                        // form using the key from getDecryptKey.
                        url = decryptionoperation.decrypt(url, getDecryptKey(), 0);
                        chapter.setUrl(url);
                    }

                    if(localFileNames.contains(chapter.getChapterId() + fileSuffix)) {
                        chapter.setExists(true);
                    } else {
                        chapter.setExists(false);
                    }
                    // Each chapter copies the book-level limit-free flag.
                    chapter.setLimitFree(data.isLimitFree());
                }
            }
        }
    }

    /** 获取解密密钥 */
    private String getDecryptKey() {
        // The key is rebuilt on every call from the app type reported by SignatureBuilder, placed
        // between two fixed strings.
        SignatureBuilder signatureBuilder = SignatureBuilder.getInstance(app);
        return "DECRYPT_KEY_PREFIX" + signatureBuilder.getAppType() + "DECRYPT_KEY_SUFFIX";
    }
}
