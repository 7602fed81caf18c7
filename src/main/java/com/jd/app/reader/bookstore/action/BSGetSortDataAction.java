/*
 * Loads the first-level category list using a cache-then-network pattern, with a per-team cache
 * and endpoint for team users and a shared cache for everyone else. Each loader first delivers any
 * cached body that parses, then requests the server with the stored version as a header. It
 * delivers and stores the server body only when the server version differs from the stored one or
 * the cache is unusable. A caller may therefore get a callback from the cache, from the network,
 * or both. Every delivered entity goes through filterAudioCategories, which drops audio categories
 * when the audio setting is off.
 */
package com.jd.app.reader.bookstore.action;

import android.text.TextUtils;

import com.jd.app.reader.bookstore.event.SortEvent;
import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.jd.app.reader.bookstore.entity.BSOneSortEntity;
import com.jd.app.reader.bookstore.entity.BSSortEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.JsonUtil;
import com.weltetia.app.reader.tools.util.VersionUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 一级分类程序入口
 */
public class BSGetSortDataAction extends BaseDataAction<SortEvent> implements BookstoreMarker {
    /**
     * 拉取Tob数据
     */
    private void loadTobSortData(final SortEvent event) {
        String currentTeamId = UserManager.getInstance().getTeamId();
        // Keys are prefixed with the team id, so each team keeps its own copy; for team id 12 the
        // data key becomes 12bookstore_tob_sort_data_v2.
        String teamKey = currentTeamId + "bookstore_tob_sort_data_v2";
        String teamVersionKey = currentTeamId + "bookstore_tob_sort_version_v2";
        String cacheValue = CacheUtils.get(teamKey);
        // A cached body that fails to parse is skipped without a callback, but it still counts as
        // present for the enabled check below.
        if (!TextUtils.isEmpty(cacheValue)) {
            BSSortEntity entity = JsonUtil.fromJson(cacheValue, BSSortEntity.class);
            if (entity != null) {
                BaseRouterCallback baseRouterCallback = event.getCallBack();
                filterAudioCategories(entity);
                onRouterSuccess(baseRouterCallback, entity);
            }
        }
        // When getEnabled() is false the request is skipped only if there is no cache, giving
        // failure -1; with a cache the request still goes out after the cached result was
        // delivered.
        if (!event.getEnabled() && TextUtils.isEmpty(cacheValue)) {
            onRouterFail(event.getCallBack(), -1, "");
            return;
        }
        RequestConfig2 requestData = new RequestConfig2();
        requestData.url = ApiUrls.categoryListUrl;
        final String version = CacheUtils.get(teamVersionKey);
        // The version header is sent only when a version was stored before, so a request made with
        // an empty cache carries none.
        if (!TextUtils.isEmpty(version)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("version", version);
            requestData.headers = headers;
        }
        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int code, Headers headers, String body) {
                BSSortEntity entity = JsonUtil.fromJson(body, BSSortEntity.class);
                if (null == entity || entity.getResultCode() != 0 || null == entity.getData()) {
                    onRouterFail(event.getCallBack(), -2, "");
                    return;
                }
                // The stored version is read again at response time rather than reusing the value
                // that was sent in the header.
                String sort_version = CacheUtils.get(teamVersionKey);
                String server_version = entity.getData().getVersion();
                // When the versions match and the cache is readable the caller gets nothing from
                // this request and relies on the cached delivery above.
                if (!VersionUtils.isSameVersion(sort_version, server_version) || !isCacheUsable(teamKey)) {
                    //版本有变化或缓存不可用时回调并更新缓存
                    onRouterSuccess(event.getCallBack(), filterAudioCategories(entity));
                    // The callback fires before the cache is written, and version and body are
                    // stored together so the next call can deliver this body from cache. Example:
                    // stored version 5 and server version 6 give a callback and store 6.
                    CacheUtils.put(teamVersionKey, server_version);
                    CacheUtils.put(teamKey, body);
                }
            }

            @Override
            public void onFailure(int code, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), -1, "");
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadSortData(final SortEvent event) {
        // Same flow as loadTobSortData, but with fixed keys shared by all non-team users and the
        // categoryUrl endpoint.
        String cacheKey = "bookstore_sort_data_v2";
        String cacheVersion = "bookstore_sort_version_v2";
        String cacheValue = CacheUtils.get(cacheKey);
        if (!TextUtils.isEmpty(cacheValue)) {
            BSSortEntity entity = JsonUtil.fromJson(cacheValue, BSSortEntity.class);
            if (entity != null) {
                BaseRouterCallback baseRouterCallback = event.getCallBack();
                filterAudioCategories(entity);
                onRouterSuccess(baseRouterCallback, entity);
            }
        }
        if (!event.getEnabled() && TextUtils.isEmpty(cacheValue)) {
            onRouterFail(event.getCallBack(), -1, "");
            return;
        }
        RequestConfig2 requestData = new RequestConfig2();
        requestData.url = ApiUrls.categoryUrl;
        final String version = CacheUtils.get(cacheVersion);
        if (!TextUtils.isEmpty(version)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("version", version);
            requestData.headers = headers;
        }
        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int code, Headers headers, String body) {
                BSSortEntity entity = JsonUtil.fromJson(body, BSSortEntity.class);
                if (null == entity || entity.getResultCode() != 0 || null == entity.getData()) {
                    onRouterFail(event.getCallBack(), -2, "");
                    return;
                }
                String version = CacheUtils.get(cacheVersion);
                String server_version = entity.getData().getVersion();
                // Either a different server version or an unreadable cached body forces delivery
                // and a cache rewrite; matching versions with a readable cache give no callback
                // from this request.
                if (!VersionUtils.isSameVersion(version, server_version) || !isCacheUsable(cacheKey)) {
                    //版本有变化或缓存不可用时回调并更新缓存
                    onRouterSuccess(event.getCallBack(), filterAudioCategories(entity));
                    CacheUtils.put(cacheVersion, server_version);
                    CacheUtils.put(cacheKey, body);
                }
            }

            @Override
            public void onFailure(int code, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), -1, "");
            }
        });
    }

    @Override
    public void doAction(SortEvent event) {
        // Team membership is checked on every event, so the cache and endpoint follow the current
        // account state.
        if (UserManager.getInstance().isTeamUser()) {
            loadTobSortData(event);
        } else {
            loadSortData(event);
        }
    }

    private boolean isCacheUsable(String key) {
        String value = CacheUtils.get(key);
        // Usable means the stored string is non-empty and parses to a BSSortEntity; a corrupt body
        // makes the network result be delivered and stored even when versions match.
        return !TextUtils.isEmpty(value) && JsonUtil.fromJson(value, BSSortEntity.class) != null;
    }

    /**
     * 不显示有声书时去掉有声书分类
     */
    private BSSortEntity filterAudioCategories(BSSortEntity entity) {
        if (entity != null && entity.getData() != null) {
            // The audio setting defaults to true, so categories are kept unless the setting has
            // been stored as false.
            boolean isShow = SpUtils.getBoolean(BaseApplication.getJDApplication(), SpKey.SHOW_AUDIO, true);
            List<BSOneSortEntity> categoryList = entity.getData().getCategoryList();
            if (categoryList != null && !isShow) {
                List<BSOneSortEntity> removeList = new ArrayList<>();
                for (BSOneSortEntity sortEntity : categoryList) {
                    // Type 2 marks an audio category; matches are collected first and removed
                    // after the loop, because removing inside the for-each would throw
                    // ConcurrentModificationException.
                    if (sortEntity.getType() == 2) {
                        removeList.add(sortEntity);
                    }
                }
                // The list is changed in place, so the entity passed in is the one filtered and
                // returned.
                categoryList.removeAll(removeList);
            }
        }
        return entity;
    }
}
