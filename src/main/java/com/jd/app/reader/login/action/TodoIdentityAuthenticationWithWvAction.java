/*
 * Fetches the result of a college identity verification by its verify id with a GET request,
 * sending the request's session id as a header. On HTTP 200 with result code 0, the data of the
 * parsed IdentityAuthenticationEntity goes to the router callback. Transport errors, other
 * statuses and non-zero result codes become onRouterFail.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.event.IdentityAuthWvRequest;
import com.weltetia.app.reader.data.entity.login.IdentityAuthenticationEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 团学身份认证action
 */
public class TodoIdentityAuthenticationWithWvAction extends BaseDataAction<IdentityAuthWvRequest> {
    @Override
    public void doAction(final IdentityAuthWvRequest request) {
        RequestConfig2 requestConfig2 = new RequestConfig2();
        // The verify id is formatted into the URL template; with one %s slot and id "abc", the URL
        // has "abc" in that slot.
        requestConfig2.url = String.format(ApiUrls.collegeRegisterVerifyResultUrl, request.getVerifyId());
        requestConfig2.secure=false;
        requestConfig2.body = requestConfig2.url;
        Map<String, String> headers = new HashMap<>();
        // The session id goes in a session_id header, not in the URL; HashMap accepts a null
        // value, so a null id is stored as is.
        headers.put("session_id", request.getSessionId());
        requestConfig2.headers = headers;

        NetRequests.getWithParams(requestConfig2, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Transport failures forward the status code and the throwable's message.
                onRouterFail(request.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // Only HTTP 200 is parsed; other statuses fail with that status and a fixed
                // message.
                if (statusCode == 200) {
                    IdentityAuthenticationEntity identityAuthRep = JsonUtils.fromJson(response, IdentityAuthenticationEntity.class);
                    // Result code 0 yields the entity's data; other codes fail with the server's
                    // code and message.
                    if (identityAuthRep.getResultCode() == 0) {
                        onRouterSuccess(request.getCallBack(), identityAuthRep.getData());
                    } else {
                        onRouterFail(request.getCallBack(), identityAuthRep.getResultCode(), identityAuthRep.getMessage());
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }
        });
    }
}
