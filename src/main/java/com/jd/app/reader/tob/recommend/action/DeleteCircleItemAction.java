/*
 * Handles a delete-circle-item request that is routed in as a DeleteCircleItemEvent. It checks
 * connectivity and the item id, then sends a GET-with-body request to the circle URL built from
 * that id. The outcome goes back through the event's callback, and each branch here ends in one
 * onRouterFail or onRouterSuccess call. A network-level failure passes the HTTP status through,
 * while every other failure uses -1. Success carries only true, because the parsed result is
 * checked for result code 0 and then discarded.
 */
package com.jd.app.reader.tob.recommend.action;

import android.text.TextUtils;

import com.jd.app.reader.tob.recommend.event.DeleteCircleItemEvent;
import com.jd.app.reader.tob.recommend.entity.CircleDeleteResult;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.HashMap;

import okhttp3.Headers;

public class DeleteCircleItemAction extends BaseDataAction<DeleteCircleItemEvent> {
    @Override
    public void doAction(DeleteCircleItemEvent event) {
        // Connectivity is checked before the id, so an offline call fails with "data error" even
        // when the id is also empty.
        if (!NetWorkUtils.isNetworkConnected(app)) {
            onRouterFail(event.getCallBack(), -1, "data error");
            return;
        }

        RequestConfig config = new RequestConfig();
        String circleId = event.getItemId();
        // An empty id is rejected with "params error" before any URL is built or request sent.
        if (StringUtil.isEmpty(circleId)) {
            onRouterFail(event.getCallBack(), -1, "params error");
            return;
        }
        // The id is substituted into the circleUrl pattern by String.format, so the item being
        // deleted is identified by the URL itself.
        config.url = String.format(ApiUrls.circleUrl, circleId);
        config.body = config.url;
        config.headers = new HashMap<>();
        NetRequests.getWithBody(config, new BaseParamRequest() {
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
                CircleDeleteResult result = JsonUtils.fromJson(response, CircleDeleteResult.class);
                // A response that fails to parse gives "data error"; a parsed result with a
                // nonzero code passes on the server's message. Both use -1 as the code.
                if (result == null || result.getResultCode() != 0 ) {
                    onRouterFail(event.getCallBack(), -1, result == null ? "data error" : result.getMessage());
                    return;
                }
                onRouterSuccess(event.getCallBack(), true);

            }
        });
    }
}
