/*
 * Requests a page of new circle entries for a GetNewCircleInfoEvent and returns the parsed data
 * block through the event's callback. The event's index, period and page size are converted with
 * String.valueOf and placed in a map assigned to the config's headers. NetRequests.getWithParams
 * then sends the call to circleInfoUrl. The response is rejected with -1 when it is empty,
 * unparsable, has a nonzero result code or lacks data. Transport failures forward the status code
 * and exception message.
 */
package com.jd.app.reader.tob.recommend.action;

import android.text.TextUtils;

import com.jd.app.reader.tob.recommend.event.GetNewCircleInfoEvent;
import com.jd.app.reader.tob.recommend.entity.TobCircleNewResult;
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

public class GetNewCircleInfoAction extends BaseDataAction<GetNewCircleInfoEvent> {
    @Override
    public void doAction(GetNewCircleInfoEvent event) {
        if (!NetWorkUtils.isNetworkConnected(app)) {
            onRouterFail(event.getCallBack(), -1, "data error");
            return;
        }

        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.circleInfoUrl;
        Map<String, String> params = new HashMap<>();
        // String.valueOf gives the decimal text of each int. An event built with index 40 and
        // period 7 sends "40", "7", and the event's default page size as "20".
        params.put("index", String.valueOf(event.getIndex()));
        params.put("period", String.valueOf(event.getPeriod()));
        params.put("page_size", String.valueOf(event.getPageSize()));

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
                TobCircleNewResult result = JsonUtils.fromJson(response, TobCircleNewResult.class);
                // A parsed result with code 0 but no data block also fails here, carrying the
                // server's message.
                if (result == null || result.getResultCode() != 0 || result.getData() == null) {
                    onRouterFail(event.getCallBack(), -1, result == null ? "data error" : result.getMessage());
                    return;
                }
                onRouterSuccess(event.getCallBack(), result.getData());
            }
        });
    }
}
