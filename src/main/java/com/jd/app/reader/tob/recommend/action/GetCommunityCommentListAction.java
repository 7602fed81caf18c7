/*
 * Fetches one page of community comments for a GetCommunityCommentListEvent and hands the parsed
 * data block to the event's callback. The event's index and page size are written as strings into
 * a map, which is set on the config's headers, and the request goes out through
 * NetRequests.getWithParams. A response passes three checks in order: a non-empty body, parseable
 * JSON, and result code 0 with non-null data. Any miss fails the callback with -1, while transport
 * failures pass their own status code and exception message.
 */
package com.jd.app.reader.tob.recommend.action;

import android.text.TextUtils;

import com.jd.app.reader.tob.recommend.event.GetCommunityCommentListEvent;
import com.jd.app.reader.tob.recommend.entity.TobCommentListResult;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class GetCommunityCommentListAction extends BaseDataAction<GetCommunityCommentListEvent> {
    @Override
    public void doAction(GetCommunityCommentListEvent event) {
        // Fails at once when offline, so no request is built or sent.
        if (!NetWorkUtils.isNetworkConnected(app)) {
            onRouterFail(event.getCallBack(), -1, "data error");
            return;
        }

        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.teamFeelingsUrl;
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns each int into its decimal text; for example, index 3 becomes
        // "3" and page size 20 becomes "20".
        params.put("index", "" + event.getIndex());
        params.put("page_size", "" + event.getPageSize());

        config.headers = params;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                if (TextUtils.isEmpty(response)) {
                    onRouterFail(event.getCallBack(), -1, "data error");
                    return;
                }
                TobCommentListResult result = JsonUtils.fromJson(response, TobCommentListResult.class);
                // A null result gives "data error"; otherwise the server's message is passed on,
                // even when only the data block was missing.
                if (result == null || result.getResultCode() != 0 || result.getData() == null) {
                    onRouterFail(event.getCallBack(), -1, result == null ? "data error" : result.getMessage());
                    return;
                }
                onRouterSuccess(event.getCallBack(), result.getData());
            }
        });
    }
}
