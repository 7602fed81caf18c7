/*
 * Loads the team summary for a GetCommunityReadHistoryInfoEvent, which carries no parameters, so
 * the request config holds only teamSummaryUrl. NetRequests.getWithParams sends the request, and
 * its callbacks route the outcome back to the event's callback. Transport errors arrive with their
 * status code and message. An empty body, unparsable JSON, a nonzero result code or missing data
 * all fail with -1. Only the data block of a TobCommunityReadHistoryInfoResult reaches
 * onRouterSuccess.
 */
package com.jd.app.reader.tob.recommend.action;

import android.text.TextUtils;

import com.jd.app.reader.tob.recommend.event.GetCommunityReadHistoryInfoEvent;
import com.jd.app.reader.tob.recommend.entity.TobCommunityReadHistoryInfoResult;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class GetCommunityReadHistoryInfoAction extends BaseDataAction<GetCommunityReadHistoryInfoEvent> {
    @Override
    public void doAction(GetCommunityReadHistoryInfoEvent event) {
        // The connectivity check comes first, so an offline device never builds a request.
        if (!NetWorkUtils.isNetworkConnected(app)) {
            onRouterFail(event.getCallBack(), -1, "data error");
            return;
        }

        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.teamSummaryUrl;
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
                TobCommunityReadHistoryInfoResult result = JsonUtils.fromJson(response, TobCommunityReadHistoryInfoResult.class);
                // The message is read only when parsing succeeded; a null result falls back to
                // "data error" so it is never dereferenced.
                if (result == null || result.getResultCode() != 0 || result.getData() == null) {
                    onRouterFail(event.getCallBack(), -1, result == null ? "data error" : result.getMessage());
                    return;
                }
                onRouterSuccess(event.getCallBack(), result.getData());
            }
        });
    }
}
