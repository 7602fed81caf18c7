/*
 * Builds search suggestions for a keyword from two sources: a local JDBook query that runs first,
 * then a remote suggest request whose answer is paired with the local list in a SuggestData. The
 * network call starts only after the local query answers. The caller receives success in every
 * path shown: a failed local query contributes a null list, and a failed or invalid remote answer
 * contributes the placeholder from buildEmptySuggest.
 */
package com.jd.app.reader.bookstore.action;

import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.bookstore.BSSearchSuggestListEntity;
import com.weltetia.app.reader.data.entity.bookstore.SuggestData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.book.QueryJDBookEvent;
import com.weltetia.app.reader.router.event.bookstore.BSSearchSuggestEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 搜索联想
 */
public class BSGetSearchSuggestDataAction extends BaseDataAction<BSSearchSuggestEvent> implements BookstoreMarker {

    @Override
    public void doAction(BSSearchSuggestEvent event) {
        final BaseRouterCallback callBack = event.getCallBack();
        final String keyword = event.getKeyword();
        final QueryJDBookEvent queryEvent = new QueryJDBookEvent(keyword);
        queryEvent.setCallBack(new QueryJDBookEvent.CallBack(callBack) {
            @Override
            public void onSuccess(List<JDBook> list) {
                requestSuggest(callBack, keyword, list);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // A local query failure is not reported to the caller; the remote request still
                // runs with a null book list.
                requestSuggest(callBack, keyword, null);
            }
        });
        RequestDispatcher.dispatch(queryEvent);
    }

    private void requestSuggest(final BaseRouterCallback callBack, String keyword, final List<JDBook> list) {
        RequestConfig2 requestData = new RequestConfig2();
        requestData.url = ApiUrls.suggestUrl;
        requestData.secure = false;
        // Although the map is named headers, it is set as the request params, so the keyword is
        // sent as a request parameter.
        Map<String, String> headers = new HashMap<>();
        headers.put("keyword", keyword);
        requestData.params = headers;
        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int code, Headers headers, String body) {
                BSSearchSuggestListEntity entity = JsonUtil.fromJson(body, BSSearchSuggestListEntity.class);
                // Invalid responses here and network failures below both fall back to
                // buildEmptySuggest, so the local matches still reach the caller.
                if (null == entity || entity.getResultCode() != 0 || null == entity.getData()) {
                    onRouterSuccess(callBack, new SuggestData(buildEmptySuggest(), list));
                    return;
                }
                onRouterSuccess(callBack, new SuggestData(entity, list));
            }

            @Override
            public void onFailure(int code, Headers headers, Throwable throwable) {
                onRouterSuccess(callBack, new SuggestData(buildEmptySuggest(), list));
            }
        });
    }

    private BSSearchSuggestListEntity buildEmptySuggest() {
        BSSearchSuggestListEntity suggestEntity = new BSSearchSuggestListEntity();
        // Result code -1 with an empty Data object marks the placeholder while still giving
        // consumers non-null data to read.
        suggestEntity.setResultCode(-1);
        suggestEntity.setData(new BSSearchSuggestListEntity.Data());
        return suggestEntity;
    }
}
