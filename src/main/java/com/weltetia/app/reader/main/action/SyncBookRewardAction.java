/*
 * Uploads all of the current user's stored SyncBookReward rows, then deletes them once the server
 * accepts them. The rows are grouped by server book id and team id into one set per format:
 * chapter ids for format 2 and 20, page indexes for format 1. One JSON object is built per group
 * and the whole array is posted in a single request. Only a reply whose result_code is 0 deletes
 * the rows; every other outcome leaves them stored for a later call.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.sync.SyncBookReward;
import com.weltetia.app.reader.data.database.dao.sync.SyncBookRewardDao;
import com.weltetia.app.reader.data.database.manager.JdSyncBookRewardData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.sync.SyncBookRewardEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncBookRewardAction extends BaseDataAction<SyncBookRewardEvent> {

    @Override
    public void doAction(SyncBookRewardEvent event) {
        // Without a network connection the method returns at once, with no callback, and all rows
        // stay stored.
        if (!NetWorkUtils.isNetworkConnected(app)) {
            return;
        }
        final JdSyncBookRewardData rewardData = new JdSyncBookRewardData(app);
        // Every row of the user is read, with no limit, and the same list is deleted on success.
        final List<SyncBookReward> rewards = rewardData.queryDataByWhere(SyncBookRewardDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        if (CollectionUtil.isCollectionEmpty(rewards)) {
            return;
        }
        // The sets remove duplicates: two rows with the same book, team and chapter "c1" send "c1"
        // only once.
        Map<BookTeamKey, Set<String>> epubRewards = new HashMap<>();
        Map<BookTeamKey, Set<Integer>> pdfRewards = new HashMap<>();
        Map<BookTeamKey, Set<String>> comicRewards = new HashMap<>();
        for (SyncBookReward syncBookReward : rewards) {
            Long ebookId = syncBookReward.getBookServerId();
            // Skipped rows are still in rewards, so a successful reply deletes them too, even
            // though they were never sent.
            if (ebookId <= -1) {
                continue;
            }
            String teamId = syncBookReward.getTeamId();
            // A null team id becomes "", so rows with no team and rows with an empty team fall
            // into the same group and send team_id "".
            if (teamId == null) {
                teamId = "";
            }
            BookTeamKey bookTeamKey = new BookTeamKey(ebookId, teamId);
            // These format codes (2, 1, 20) differ from SyncBookMarkAction's FORMAT_ codes (epub
            // 1, pdf 0). Rows with any other format are not sent, but are deleted on success.
            if (syncBookReward.getFileFormat() == 2) {
                if (epubRewards.containsKey(bookTeamKey)) {
                    epubRewards.get(bookTeamKey).add(syncBookReward.getChapterId());
                } else {
                    Set<String> chapters = new HashSet<>();
                    chapters.add(syncBookReward.getChapterId());
                    epubRewards.put(bookTeamKey, chapters);
                }
            } else if (syncBookReward.getFileFormat() == 1) {
                if (pdfRewards.containsKey(bookTeamKey)) {
                    pdfRewards.get(bookTeamKey).add(syncBookReward.getPdfPageIndex());
                } else {
                    Set<Integer> pages = new HashSet<>();
                    pages.add(syncBookReward.getPdfPageIndex());
                    pdfRewards.put(bookTeamKey, pages);
                }
            } else if (syncBookReward.getFileFormat() == 20) {
                if (comicRewards.containsKey(bookTeamKey)) {
                    comicRewards.get(bookTeamKey).add(syncBookReward.getChapterId());
                } else {
                    Set<String> chapters = new HashSet<>();
                    chapters.add(syncBookReward.getChapterId());
                    comicRewards.put(bookTeamKey, chapters);
                }
            }
        }
        // Each group becomes {ebook_id, team_id, file_format, chapter_ids or pages}; a group whose
        // JSON cannot be built is skipped, and its rows are still deleted on success.
        JSONArray jsonArray = new JSONArray();
        //处理EPUB格式的记录
        for (Map.Entry<BookTeamKey, Set<String>> bookRewards : epubRewards.entrySet()) {
            JSONObject jsonObject = new JSONObject();
            Set<String> chapters = bookRewards.getValue();
            if (CollectionUtil.isCollectionEmpty(chapters)) {
                continue;
            }
            try {
                jsonObject.put("ebook_id", bookRewards.getKey().getBookServerId());
                jsonObject.put("team_id", bookRewards.getKey().getTeamId());
                jsonObject.put("file_format", 2);
                JSONArray chapterArray = new JSONArray();
                for (String chapterId : chapters) {
                    chapterArray.put(chapterId);
                }
                jsonObject.put("chapter_ids", chapterArray);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            jsonArray.put(jsonObject);
        }

        //处理PDF格式的记录
        for (Map.Entry<BookTeamKey, Set<Integer>> bookRewards : pdfRewards.entrySet()) {
            JSONObject jsonObject = new JSONObject();
            Set<Integer> pages = bookRewards.getValue();
            if (CollectionUtil.isCollectionEmpty(pages)) {
                continue;
            }
            try {
                jsonObject.put("ebook_id", bookRewards.getKey().getBookServerId());
                jsonObject.put("team_id", bookRewards.getKey().getTeamId());
                jsonObject.put("file_format", 1);
                JSONArray pageArray = new JSONArray();
                for (Integer pageIndex : pages) {
                    pageArray.put(pageIndex);
                }
                jsonObject.put("pages", pageArray);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            jsonArray.put(jsonObject);
        }

        //处理comic格式的记录
        for (Map.Entry<BookTeamKey, Set<String>> bookRewards : comicRewards.entrySet()) {
            JSONObject jsonObject = new JSONObject();
            Set<String> chapters = bookRewards.getValue();
            if (CollectionUtil.isCollectionEmpty(chapters)) {
                continue;
            }
            try {
                jsonObject.put("ebook_id", bookRewards.getKey().getBookServerId());
                jsonObject.put("team_id", bookRewards.getKey().getTeamId());
                jsonObject.put("file_format", 20);
                JSONArray chapterArray = new JSONArray();
                for (String chapterId : chapters) {
                    chapterArray.put(chapterId);
                }
                jsonObject.put("chapter_ids", chapterArray);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            jsonArray.put(jsonObject);
        }
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.vipReadUrl;
        // The upload goes to vipReadUrl with the secure flag set, and the body is the array built
        // above.
        requestData.secure = true;
        requestData.body = jsonArray.toString();
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String body) {
                // An empty body keeps every row stored.
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(body);
                    // A missing or non-integer result_code throws a JSONException, which is
                    // caught, so the rows are kept.
                    if (jsonObject.getInt("result_code") == 0) {
                        rewardData.deleteInTxData(rewards);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is deleted, so the same rows are sent again by the next call.
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable error) {

            }
        });
    }

    /**
     * 表示书籍id和组织id的唯一键值类
     */
    public static class BookTeamKey {
        private Long bookServerId;
        private String teamId;

        public BookTeamKey(Long bookServerId, String teamId) {
            this.bookServerId = bookServerId;
            this.teamId = teamId;
        }

        public Long getBookServerId() {
            return bookServerId;
        }

        public String getTeamId() {
            return teamId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            BookTeamKey integerKey = (BookTeamKey) o;

            if (teamId != null ? !teamId.equals(integerKey.teamId) : integerKey.teamId != null) {
                return false;
            }
            return !(bookServerId != null ? !bookServerId.equals(integerKey.bookServerId) : integerKey.bookServerId != null);

        }

        @Override
        public int hashCode() {
            // The hash is 31 times the team hash plus the id hash, with 0 used for a null field.
            int result = teamId != null ? teamId.hashCode() : 0;
            result = 31 * result + (bookServerId != null ? bookServerId.hashCode() : 0);
            return result;
        }
    }
}
