/*
 * Sets a note's private attribute on the server. It posts a JSON object holding note_id and
 * private, and reports only success or failure to the event's callback, with a null payload on
 * success. The reply is handled like the other actions: a non-200 status, an unparseable body or a
 * non-zero result code each lead to a failure.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.psersonalcenter.request.NotesAttributeEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterNotesSetAttributeAction extends BaseDataAction<NotesAttributeEvent> {
    @Override
    public void doAction(final NotesAttributeEvent event) {
        RequestData requestData = new RequestData();
        // The endpoint assigned to body here is replaced with the JSON text before posting.
        requestData.url = requestData.body = ApiUrls.notePrivateUrl;
        requestData.secure = false;
        JSONObject body = new JSONObject();
        // If either put throws, the error is printed and the possibly incomplete object is still
        // sent.
        try {
            body.put("note_id", event.getNoteId());
            // The attribute is put as returned by the event, so its Java type decides how it
            // appears in the JSON.
            body.put("private", event.getAttribute());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData.body = body.toString();
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // A non-200 status or null parse fails with the HTTP status and fixed message; a
                // non-zero result code fails with the server's code and message.
                if (statusCode == 200) {
                    BaseEntity result = JsonUtils.fromJson(response, BaseEntity.class);
                    if (result == null) {
                        onRouterFail(event.getCallBack(), statusCode, "获取失败，请稍后再试！");
                    } else if (result.getResultCode() == 0) {
                        onRouterSuccess(event.getCallBack(), null);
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
