/*
 * Binds a card id for the current user by posting it as JSON to the college bind endpoint, then
 * reports the parsed result to the request's router callback. doAction builds a RequestData, fills
 * its body, and hands it to NetRequests.postWithParams. The anonymous BaseParamRequest maps
 * transport failures, non-200 statuses and non-zero result codes onto onRouterFail, and a zero
 * result code onto onRouterSuccess.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.event.BindSnoRequest;
import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class BindSnoAction extends BaseDataAction<BindSnoRequest> {
    @Override
    public void doAction(final BindSnoRequest request) {
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.collegeBindUrl;
        requestData.secure=false;
        // The body holds the URL only until the JSON string below replaces it, before the request
        // is sent.
        requestData.body = requestData.url;
        JSONObject param = new JSONObject();
        try {
            param.put("card_id", request.getCardId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON parameters are carried in the body. A JSONException is only printed,
        // so the post still goes out.
        requestData.body = param.toString();

        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Transport failures pass the status code and the throwable's message straight to
                // the caller.
                onRouterFail(request.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // Only HTTP 200 is parsed; any other status fails with that status and a fixed
                // user-facing message.
                if (statusCode == 200) {
                    BaseEntity baseEntity = JsonUtils.fromJson(response, BaseEntity.class);
                    // Result code 0 means success, and the whole BaseEntity goes to the callback;
                    // any other code fails with the server's code and message, so a result code of
                    // 3 reaches the caller as onRouterFail(callback, 3, message).
                    if (baseEntity.getResultCode() == 0) {
                        onRouterSuccess(request.getCallBack(), baseEntity);
                    } else {
                        onRouterFail(request.getCallBack(), baseEntity.getResultCode(), baseEntity.getMessage());
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "绑定失败，请稍后再试！");
                }

            }
        });
    }
}
