/*
 * Fetches search recommendations from the remote endpoint, stores the raw response body in the
 * cache and broadcasts a RecommendRefreshEvent before handing the parsed entity to the caller. A
 * parse failure, non-zero result code, missing data or network failure is each reported as failure
 * carrying the HTTP status code and an empty message.
 */
package com.jd.app.reader.bookstore.action;

import com.weltetia.app.reader.data.entity.bookstore.SearchRecommendEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.bookstore.BSSearchRecommendEvent;
import com.weltetia.app.reader.tools.event.RecommendRefreshEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtil;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class BSGetSearchRecommendAction extends BaseDataAction<BSSearchRecommendEvent> {

    @Override
    public void doAction(BSSearchRecommendEvent event) {
        RequestConfig2 requestData = new RequestConfig2();
        requestData.url = ApiUrls.searchRecommendUrl;
        requestData.secure = false;
        NetRequests.getWithParams(requestData, new BaseParamRequest() {

            @Override
            public void onSuccess(int code, Headers headers, String body) {
                SearchRecommendEntity entity = JsonUtil.fromJson(body, SearchRecommendEntity.class);
                // The body is cached only after it passes these checks, so an unusable response
                // does not overwrite the stored recommendations.
                if (null == entity || entity.getResultCode() != 0 || null == entity.getData()) {
                    onRouterFail(event.getCallBack(), code, "");
                    return;
                }
                CacheUtils.put("bookstore_search_recommend", body);
                RecommendRefreshEvent recommendRefreshEvent = new RecommendRefreshEvent();
                // The refresh event is posted on the default EventBus before the caller's callback
                // runs, so subscribers hear about new data regardless of what the caller does with
                // it.
                EventBus.getDefault().post(recommendRefreshEvent);
                onRouterSuccess(event.getCallBack(), entity);
            }

            @Override
            public void onFailure(int code, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), code, "");
            }
        });
    }

}
