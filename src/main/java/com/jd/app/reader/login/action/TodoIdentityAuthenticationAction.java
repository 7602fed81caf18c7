/*
 * Submits a college identity check: the card id, card password and college id are posted as JSON
 * to the register-verify endpoint. On HTTP 200 with result code 0, the data of the parsed
 * IdentityAuthenticationEntity goes to the router callback; other outcomes go to onRouterFail with
 * the matching code and message.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.event.IdentityAuthRequest;
import com.weltetia.app.reader.data.entity.login.IdentityAuthenticationEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoIdentityAuthenticationAction extends BaseDataAction<IdentityAuthRequest> {
    @Override
    public void doAction(final IdentityAuthRequest request) {
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.collegeRegisterVerifyUrl;
        requestData.secure=false;
        requestData.body = requestData.url;
        JSONObject param = new JSONObject();
        try {
            // The three keys are put in this order; the existing note on failure applies to keys
            // after card_id and card_password.
            param.put("card_id", request.getCardId());
            param.put("card_password", request.getCardPassword());
            param.put("college_id", request.getCollegeId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is carried in the body. A JSONException is only printed, and the post still goes
        // out with the keys added so far.
        requestData.body = param.toString();

        NetRequests.postWithParams(requestData, new BaseParamRequest() {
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
                    // Result code 0 passes getData() on; a non-zero code fails with the server's
                    // code and message, so code 4 arrives as onRouterFail(callback, 4, message).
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
