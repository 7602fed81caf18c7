/*
 * Carries one keyword, fixed at construction, for a search suggestion request that also implements
 * BSSearchSuggestEvent. The callback is typed on SuggestData and built from a LifecycleOwner.
 */
package com.weltetia.app.reader.router.event.bookstore;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.bookstore.SuggestData;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class SearchSuggestEvent extends DataRequest implements BSSearchSuggestEvent {

    private String keyword;

    /**
     * The keyword is stored as given, including null or an empty string.
     */
    public SearchSuggestEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public String getTag() {
        return "/bookstore/BSGetSearchSuggestDataEvent";
    }

    public static abstract class SearchSuggestCallback extends BaseRouterCallback<SuggestData> {
        public SearchSuggestCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
