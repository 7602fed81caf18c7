/*
 * Fetches the details of one note by its id with a GET request and passes either the parsed data
 * or an error to the event's callback. The id goes out as a request parameter. The asynchronous
 * handler then routes the reply to success or to one of several failure paths.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNoteDetailResultEntity;
import com.weltetia.app.reader.psersonalcenter.request.NoteDetailEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PersonalCenterNoteDetailAction extends BaseDataAction<NoteDetailEvent> {
    @Override
    public void doAction(final NoteDetailEvent event) {
        RequestConfig2 requestData = new RequestConfig2();
        // The detail endpoint is assigned to both url and body; the note id travels separately in
        // params.
        requestData.url = requestData.body = ApiUrls.noteDetailUrl;
        requestData.secure = false;
        Map<String, String> setHeaders = new HashMap<>();
        // Concatenating with an empty string turns the numeric id into its decimal text, so id 42
        // is sent as "42".
        setHeaders.put("note_id", "" + event.getNoteId());
        requestData.params = setHeaders;
        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // Only HTTP 200 is parsed; any other status is reported with that status code and
                // the fixed retry message.
                if (statusCode == 200) {
                    PersonalCenterNoteDetailResultEntity result = JsonUtils.fromJson(response, PersonalCenterNoteDetailResultEntity.class);
                    // A null parse result, such as an unreadable body, fails with the HTTP status.
                    // A parsed reply with a non-zero result code fails with the server's own code
                    // and message.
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
