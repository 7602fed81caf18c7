/*
 * Fetches one page of the user's per-book notes list by page number and returns either the parsed
 * data or an error through the event's callback. A GET request carries only the page, and the
 * reply handler sorts the result into success or a failure carrying the HTTP status, the server's
 * code and message, or the exception text.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotesListForBooksResultEntity;
import com.weltetia.app.reader.psersonalcenter.request.NotesListForBooksEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PersonalCenterNotesListForBooksAction extends BaseDataAction<NotesListForBooksEvent> {
    @Override
    public void doAction(final NotesListForBooksEvent event) {
        RequestConfig2 requestData = new RequestConfig2();
        // The endpoint is assigned to both url and body; only the page travels as a parameter, and
        // no page size is sent.
        requestData.url = requestData.body = ApiUrls.userBooksNotesUrl;
        requestData.secure = false;
        Map<String, String> setHeaders = new HashMap<>();
        // The event's page number is sent as its decimal text, so page 3 becomes "3".
        setHeaders.put("page", String.valueOf(event.getPageNo()));
        requestData.params = setHeaders;
        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // A non-200 status or an unparseable body fails with the HTTP status and the fixed
                // retry message. Result code 0 passes the data on; any other code passes the
                // server's code and message.
                if (statusCode == 200) {
                    PersonalCenterNotesListForBooksResultEntity result = JsonUtils.fromJson(response, PersonalCenterNotesListForBooksResultEntity.class);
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
