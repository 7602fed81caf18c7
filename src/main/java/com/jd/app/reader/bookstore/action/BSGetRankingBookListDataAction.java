/*
 * Requests one page of a ranking list and returns the parsed entity through the event's callback.
 * The event's kind is appended to the ranking URL as a path segment, while page, page size,
 * period, type and an optional category id go as query parameters. Every failure, whether from the
 * network, the parse or a non-zero result code, is reported with code -2. There is no empty-list
 * fallback for the first page.
 */
package com.jd.app.reader.bookstore.action;

import com.jd.app.reader.bookstore.entity.BSRankingBookListEntity;
import com.jd.app.reader.bookstore.event.RankingBookListEvent;
import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class BSGetRankingBookListDataAction extends BaseDataAction<RankingBookListEvent> implements BookstoreMarker {


    @Override
    public void doAction(final RankingBookListEvent event) {

        LogUtils.error("devuser", " type = " + event.getType() + " kind = " + event.getKind() + " period = " + event.getPeriod() + " page = " +
                event.getPage() + " pageSize = " +event.getPageSize());
        // Despite its name, this map is passed as the request's query parameters, not as HTTP
        // headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("page", "" + event.getPage());
        headers.put("page_size", "" + event.getPageSize());
        headers.put("period", event.getPeriod());
        headers.put("type", "" + event.getType());
        // catid is sent only for positive ids; 0 or a negative id leaves the parameter out.
        if (event.getCatId() > 0) {
            headers.put("catid", "" + event.getCatId());
        }
        // kind is the last path segment, e.g. kind 3 requests rankUrl + "3".
        String url = ApiUrls.rankUrl + event.getKind();
        RequestConfig2 request = new RequestConfig2();
        request.url = url;
        // Unlike the category actions, this one does not set secure, so the request keeps
        // RequestConfig2's default for it.
        request.params = headers;
        NetRequests.getWithParams(request, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Network failure also uses -2 here, where the other remote actions in this
                // package use -1.
                onRouterFail(event.getCallBack(), -2, "");
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                BSRankingBookListEntity entity = JsonUtils.fromJson(responseString, BSRankingBookListEntity.class);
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
