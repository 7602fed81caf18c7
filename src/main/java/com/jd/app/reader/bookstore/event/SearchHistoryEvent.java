/*
 * Parameterless request for the cached search history. The action answers through the nested
 * callback with a list of keywords and never with a failure.
 */
package com.jd.app.reader.bookstore.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * 查询搜索历史事件
 */
public class SearchHistoryEvent extends DataRequest {

    @Override
    public String getTag() {
        return "/bookstore/BSGetSearchHistoryDataEvent";
    }

    public static abstract class SearchHistoryCallback extends BaseRouterCallback<List<String>> {

        public SearchHistoryCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
