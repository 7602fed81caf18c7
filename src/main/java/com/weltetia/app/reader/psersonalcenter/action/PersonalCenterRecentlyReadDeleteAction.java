/*
 * Deletes one entry from the user's recently-read list on the server and reports the outcome
 * through the event's callback. doAction builds a RequestConfig whose URL is the delete endpoint
 * formatted with the event's ebook id, puts the ebook and note ids into a JSON body, and sends it
 * with NetRequests.getWithBody. The response handler parses the body as a BaseEntity and routes
 * the result to onRouterSuccess or onRouterFail, both inherited from BaseDataAction.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.psersonalcenter.request.RecentlyReadDeleteEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterRecentlyReadDeleteAction extends BaseDataAction<RecentlyReadDeleteEvent> {

    @Override
    public void doAction(final RecentlyReadDeleteEvent event) {
        Long id = event.getEbookId();
        // String.format puts the ebook id into ApiUrls.userRecentDeleteUrl, so the id travels in
        // the URL as well as in the JSON body.
        String format = String.format(ApiUrls.userRecentDeleteUrl, id);

        final RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = format.toString();
        requestConfig.secure = false;
        requestConfig.body = "/bookdetail/bookReview/delete";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("book_id", event.getEbookId());
            jsonObject.put("document_id", event.getNoteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON with book_id and document_id is the body. If a put throws, the keys added
        // before it are still sent.
        requestConfig.body = jsonObject.toString();
        NetRequests.getWithBody(requestConfig, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String body) {
                // Only HTTP 200 is parsed; any other status goes to onRouterFail with that status
                // and an empty message.
                if (status == 200) {
                    BaseEntity baseEntity = JsonUtils.fromJson(body, BaseEntity.class);

                    // There are three outcomes. Result code 0 passes the whole parsed entity to
                    // the success callback. A body that did not parse fails with the HTTP status
                    // and an empty message. A nonzero result code fails with the server's code and
                    // message, so the error id can be either an HTTP status or a server code.
                    if (baseEntity != null && baseEntity.getResultCode() == 0) {
                        onRouterSuccess(event.getCallBack(), baseEntity);
                    } else if (baseEntity == null) {
                        onRouterFail(event.getCallBack(), status, "");
                    } else {
                        onRouterFail(event.getCallBack(), baseEntity.getResultCode(), baseEntity.getMessage());
                    }
                } else {
                    onRouterFail(event.getCallBack(), status, "");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Transport failures forward the status code and the throwable's message.
                onRouterFail(event.getCallBack(), statusCode, throwable.getMessage());
            }
        });
    }
}
