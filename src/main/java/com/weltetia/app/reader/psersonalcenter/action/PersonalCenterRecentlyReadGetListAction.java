/*
 * Fetches one page of the user's recently-read books and hands the list data to the event's
 * callback. doAction fills a RequestConfig2 with the recent-read URL and with query parameters
 * taken from the event, then sends it through NetRequests.getWithParams. The response handler
 * parses a PersonalCenterRecentlyReadListResultEntity and chooses between onRouterSuccess and
 * onRouterFail.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterRecentlyReadListResultEntity;
import com.weltetia.app.reader.psersonalcenter.request.RecentlyReadListEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PersonalCenterRecentlyReadGetListAction extends BaseDataAction<RecentlyReadListEvent> {

    @Override
    public void doAction(final RecentlyReadListEvent event) {
        RequestConfig2 requestConfig = new RequestConfig2();
        String url = ApiUrls.userRecentReadUrl;
        requestConfig.url = url;
        requestConfig.secure = false;
        requestConfig.body = url;
        // All values are sent as strings. page comes from the page index, finish from isHasMore
        // and index from the page size. For example, page index 2, more pages and size 20 give
        // page=2, finish=true and index=20.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("page", event.getPageIndex() + "");
        paramMap.put("finish", String.valueOf(event.isHasMore()));
        paramMap.put("index", String.valueOf(event.getPageSize()));
        requestConfig.params = paramMap;
        NetRequests.getWithParams(requestConfig, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String body) {
                if (status == 200) {
                    PersonalCenterRecentlyReadListResultEntity recentlyReadListEntity = JsonUtils.fromJson(
                            body, PersonalCenterRecentlyReadListResultEntity.class);
                    // A null parse result and a non-200 status both fail with the same fixed retry
                    // message. Only result code 0 succeeds, and it passes getData() rather than
                    // the whole entity to the callback. Any other code forwards the server's code
                    // and message.
                    if (recentlyReadListEntity == null) {
                        onRouterFail(event.getCallBack(), status, "获取失败，请稍后再试！");
                    } else if (recentlyReadListEntity.getResultCode() == 0) {
                        onRouterSuccess(event.getCallBack(), recentlyReadListEntity.getData());
                    } else {
                        onRouterFail(event.getCallBack(), recentlyReadListEntity.getResultCode(),
                                recentlyReadListEntity.getMessage());
                    }
                } else {
                    onRouterFail(event.getCallBack(), status, "获取失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Transport failures forward the status code and the throwable's message
                // unchanged.
                onRouterFail(event.getCallBack(), statusCode, throwable.getMessage());
            }
        });
    }
}
