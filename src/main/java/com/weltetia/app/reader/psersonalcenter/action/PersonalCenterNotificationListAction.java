/*
 * Fetches one page of the user's notifications of a given type and returns either the parsed data
 * or an error through the event's callback. The page index, page size and type are sent as GET
 * parameters. The reply handler sorts the response into success or a failure carrying the HTTP
 * status, the server's code and message, or the exception text.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotificationListResultEntity;
import com.weltetia.app.reader.psersonalcenter.request.NotificationListEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PersonalCenterNotificationListAction extends BaseDataAction<NotificationListEvent> {
    @Override
    public void doAction(final NotificationListEvent event) {
        RequestConfig2 requestData = new RequestConfig2();
        // The endpoint is assigned to both url and body; the paging and type values travel
        // separately in params.
        requestData.url = requestData.body = ApiUrls.userMessageUrl;
        requestData.secure = false;
        Map<String, String> setHeaders = new HashMap<>();
        // Each value is sent exactly as the event holds it, with no defaults applied here. Index
        // 2, size 20 and type 1 are sent as "2", "20" and "1".
        setHeaders.put("page", String.valueOf(event.getPageIndex()));
        setHeaders.put("page_size", String.valueOf(event.getPageSize()));
        setHeaders.put("type", String.valueOf(event.getType()));
        requestData.params = setHeaders;
        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // Only HTTP 200 is parsed. A null parse fails with the status and fixed message, a
                // zero result code passes the data on, and any other code passes the server's code
                // and message.
                if (statusCode == 200) {
                    PersonalCenterNotificationListResultEntity result = JsonUtils.fromJson(response, PersonalCenterNotificationListResultEntity.class);
                    if (result == null) {
                        onRouterFail(event.getCallBack(), statusCode, "获取失败，请稍后再试！");
                    } else if (result.getResultCode() == 0) {
                        onRouterSuccess(event.getCallBack(), result.getData());
                    } else {
                        onRouterFail(event.getCallBack(), result.getResultCode(), result.getMessage());
                    }
                } else {
                    onRouterFail(event.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Transport-level failures forward the throwable's message as the error text.
                onRouterFail(event.getCallBack(), statusCode, throwable.getMessage());
            }
        });
    }
}
