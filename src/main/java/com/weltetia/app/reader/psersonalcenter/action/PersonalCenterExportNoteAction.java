/*
 * Asks the server to email exported notes by posting a JSON body, then hands the parsed reply to
 * the event's callback. The body has three keys, ebook_name, content and email, filled from the
 * event's getAddress, getSubject and getBody in that order. Any reply that reaches onSuccess is
 * passed on as a success, whatever its status or result code. The callback must therefore inspect
 * the SendEmailEntity itself, and that entity may be null when parsing fails.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.psersonalcenter.entity.SendEmailEntity;
import com.weltetia.app.reader.psersonalcenter.request.ExportNoteEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterExportNoteAction extends BaseDataAction<ExportNoteEvent> {

    @Override
    public void doAction(final ExportNoteEvent event) {
        RequestData data = new RequestData();
        data.url = ApiUrls.EXPORT_NOTE_URL;
        data.secure = false;
        data.body = ApiUrls.EXPORT_NOTE_URL;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ebook_name", event.getAddress());
            jsonObject.put("content", event.getSubject());
            jsonObject.put("email", event.getBody());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text replaces the URL placed in body above, so only the object is posted.
        data.body = jsonObject.toString();
        NetRequests.postWithParams(data, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                SendEmailEntity emailEntity = JsonUtils.fromJson(content, SendEmailEntity.class);
                onRouterSuccess(event.getCallBack(), emailEntity);
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable e) {
                // Only a transport failure reaches onRouterFail, with the request status and the
                // exception's message.
                onRouterFail(event.getCallBack(), status, e.getMessage());
            }
        });
    }
}
