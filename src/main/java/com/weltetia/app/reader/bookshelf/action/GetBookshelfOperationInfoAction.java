/*
 * Fetches bookshelf operation info from the server and falls back to the last good response cached
 * per user and team. When online, a zero result code delivers the entity and then stores the raw
 * response text. A bad code delivers null and leaves the cache unchanged. A network failure, or
 * being offline, delivers whatever the cached text parses to. Every path reports through
 * onRouterSuccess, never onRouterFail.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.entity.BookshelfOperationInfoEntity;
import com.weltetia.app.reader.bookshelf.event.BookshelfOperationInfoEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class GetBookshelfOperationInfoAction extends BaseDataAction<BookshelfOperationInfoEvent> {
    @Override
    public void doAction(final BookshelfOperationInfoEvent event) {

        // The key combines pin and team id, so pin "u1" and team "t1" give "u1-OperationInfo-t1",
        // and switching account or team reads a separate entry.
        final String cacheKey = UserManager.getInstance().getPin() + "-OperationInfo-" + UserManager.getInstance().getTeamId();
        if (NetWorkUtils.isNetworkConnected(app)) {
            RequestConfig2 requestData = new RequestConfig2();
            requestData.url = ApiUrls.bookshelfOperationInfoUrl;

            NetRequests.getWithParams(requestData, new BaseParamRequest() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String responseString) {
                    BookshelfOperationInfoEntity entity = JsonUtils.fromJson(responseString, BookshelfOperationInfoEntity.class);
                    if (entity != null && entity.getResultCode() == 0) {
                        onRouterSuccess(event.getCallBack(), entity);
                        // The raw string is cached, so the offline and failure paths parse exactly
                        // the format the server sent.
                        CacheUtils.put(cacheKey, responseString);
                        return;
                    }
                    onRouterSuccess(event.getCallBack(), null);
                }

                @Override
                public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                    String json = CacheUtils.get(cacheKey);
                    BookshelfOperationInfoEntity entity = JsonUtils.fromJson(json, BookshelfOperationInfoEntity.class);
                    onRouterSuccess(event.getCallBack(), entity);
                }
            });
        } else {
            String json = CacheUtils.get(cacheKey);
            BookshelfOperationInfoEntity entity = JsonUtils.fromJson(json, BookshelfOperationInfoEntity.class);
            onRouterSuccess(event.getCallBack(), entity);
        }

    }
}
