/*
 * Reads the saved search history list from the local cache and returns it through the event's
 * callback, with no network call. The cache key is per user when a pin is available. A parse error
 * is printed and keeps whatever keywords were read before it, so the callback always receives a
 * list, possibly empty.
 */
package com.jd.app.reader.bookstore.action;

import android.text.TextUtils;

import com.jd.app.reader.bookstore.event.SearchHistoryEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 查询搜索历史动作
 */
public class BSGetSearchHistoryDataAction extends BaseDataAction<SearchHistoryEvent> {

    @Override
    public void doAction(final SearchHistoryEvent event) {

        List<String> keywords = new ArrayList<>();
        UserManager userManage = UserManager.getInstance();
        String cacheKey = "HotKeySearchHistory";
        String pin = userManage.getPin();
        // A user with a pin gets "HotKeySearchHistory_" plus the pin's hash code; with no pin the
        // shared key is used.
        if (!TextUtils.isEmpty(pin)) {
            cacheKey = "HotKeySearchHistory_" + pin.hashCode();
        }
        String keywordsval = CacheUtils.get(cacheKey);

        try {
            if (!TextUtils.isEmpty(keywordsval)) {
                JSONArray jsonArray = new JSONArray(keywordsval);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is cast to String; a non-string element throws, and the catch
                    // below turns that into a partial result.
                    keywords.add((String) jsonArray.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        onRouterSuccess(event.getCallBack(), keywords);
    }
}
