/*
 * Upgrades buy flags in a cached book catalog JSON using chapter data carried by the event.
 * doAction indexes the chapters by id, loads the catalog cached under the key NovelEpubWriter
 * derives from the book id, and writes back the output of mergeBuyFlags. That merge walks either
 * volume-grouped or flat chapter lists, and markChaptersBought only ever turns a buy flag from
 * false to true.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.router.book.RefreshNetNovelCatalogEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新目录缓存中的章节购买状态
 */
public class RefreshNetNovelCatalogAction extends BaseDataAction<RefreshNetNovelCatalogEvent> {
    @Override
    public void doAction(RefreshNetNovelCatalogEvent event) {
        Long bookId = event.getBookId();
        List<NetNovelChapter> chapters = event.getChapters();
        // Nothing is read or written when there are no chapters or no cached catalog.
        if (CollectionUtil.isCollectionEmpty(chapters)) {
            return;
        }
        String key = NovelEpubWriter.catalogFileName(String.valueOf(bookId));
        String cacheCatalog = CacheUtils.get(key);
        if (TextUtils.isEmpty(cacheCatalog)) {
            return;
        }
        Map<String, NetNovelChapter> mapChapterInfo = new HashMap<>();
        for (NetNovelChapter chapter : chapters) {
            // When chapters share an id, the last one in the list wins.
            mapChapterInfo.put(chapter.getChapterId(), chapter);
        }
        String mergeJson = mergeBuyFlags(cacheCatalog, mapChapterInfo);
        // A null result from mergeBuyFlags, caused by malformed or incomplete JSON, leaves the
        // cached value as it was.
        if (!TextUtils.isEmpty(mergeJson)) {
            CacheUtils.put(key, mergeJson);
        }
    }

    /**
     * Only a result_code of 0 is edited; any other code returns the catalog re-serialised without
     * changes. A missing result_code, data, volume_list or chapter_list throws JSONException, and
     * the method then returns null.
     */
    public static String mergeBuyFlags(String json, Map<String, NetNovelChapter> mapChapterInfo) {
        try {
            JSONObject jo = new JSONObject(json);
            int errorCode = jo.getInt("result_code");
            if (errorCode == 0) {
                JSONObject bookJo = jo.getJSONObject("data");

                // Catalogs with volumes keep chapters in each volume's chapter_list, while those
                // without volumes keep a single chapter_list under data.
                if (bookJo.optBoolean("has_volume")) {
                    JSONArray volumeList = bookJo.getJSONArray("volume_list");
                    int len = volumeList.length();
                    JSONObject volume;
                    for (int i = 0; i < len; i++) {
                        volume = volumeList.getJSONObject(i);
                        String volumeDesc = volume.getString("volume_desc");
                        if (!TextUtils.isEmpty(volumeDesc) && !("null".equalsIgnoreCase(volumeDesc))) {
                        }
                        JSONArray chapterList = volume.getJSONArray("chapter_list");
                        markChaptersBought(chapterList, mapChapterInfo);
                    }
                } else {
                    JSONArray chapterList = bookJo.getJSONArray("chapter_list");
                    markChaptersBought(chapterList, mapChapterInfo);
                }
            }
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 若传入的章节已购买而缓存中存储的是未购买，则改为已购买
     */
    private static void markChaptersBought(JSONArray chapterList, Map<String, NetNovelChapter> mapChapterInfo) throws JSONException {
        int len = chapterList.length();
        boolean isBuy;
        JSONObject chapter;
        String chapterId;
        for (int i = 0; i < len; i++) {
            chapter = chapterList.getJSONObject(i);
            // chapter_id is read as a number and turned into text to match the map's string keys;
            // for example, 1002 becomes "1002". Each chapter must also carry a boolean buy field,
            // or getBoolean throws.
            chapterId = chapter.getLong("chapter_id") + "";
            isBuy = chapter.getBoolean("buy");

            NetNovelChapter chapterInfo = mapChapterInfo.get(chapterId);
            if (chapterInfo != null && chapterInfo.isBuy() && !isBuy) {
                chapter.put("buy", true);
            }
        }
    }


}
