/*
 * A DataRequest with no fields that implements BSSearchRecommendEvent and overrides only getTag,
 * returning "/bookstore/BSGetSearchRecommendEvent".
 */
package com.weltetia.app.reader.router.event.bookstore;

import com.weltetia.app.reader.router.data.DataRequest;

public class SearchRecommendEvent extends DataRequest implements BSSearchRecommendEvent {

    public SearchRecommendEvent() {
    }

    @Override
    public String getTag() {
        return "/bookstore/BSGetSearchRecommendEvent";
    }
}
