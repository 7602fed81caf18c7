/*
 * Fetches the list of ranking types from a fixed URL with no parameters and hands the parsed
 * entity to the event's callback. A network failure reports -1. A response that does not parse or
 * carries a non-zero result code reports -2.
 */
package com.jd.app.reader.bookstore.action;

import com.jd.app.reader.bookstore.entity.BSRankingEntity;
import com.jd.app.reader.bookstore.event.RankingEvent;
import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class BSGetRankingDataAction extends BaseDataAction<RankingEvent> implements BookstoreMarker {

    @Override
    public void doAction(final RankingEvent event) {
        RequestConfig2 request = new RequestConfig2();
        // No params are set, so the request carries only the URL.
        request.url = ApiUrls.rankTypeUrl;
        NetRequests.getWithParams(request, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), -1, "");
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {

                BSRankingEntity entity = JsonUtils.fromJson(responseString, BSRankingEntity.class);
                // A null parse and a non-zero result code both end in -2, so callers cannot tell
                // them apart by the code.
                if (entity != null) {
                    if (entity.getResultCode() == 0) {
                        onRouterSuccess(event.getCallBack(), entity);
                    } else {
                        onRouterFail(event.getCallBack(), -2, "");
                    }
                } else {
                    onRouterFail(event.getCallBack(), -2, "");
                }
            }
        });
    }
}
