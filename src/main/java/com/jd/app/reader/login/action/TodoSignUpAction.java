/*
 * Registers a campus user: the phone number, verification code, college id, card id and user name
 * are posted as one JSON object to the college register endpoint. On HTTP 200 with result code 0,
 * the data of the parsed SignUpResultEntity goes to the router callback. Transport errors, other
 * statuses and non-zero result codes become onRouterFail with the matching code and message.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.event.SignUpRequest;
import com.weltetia.app.reader.data.entity.login.SignUpResultEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoSignUpAction extends BaseDataAction<SignUpRequest> {
    @Override
    public void doAction(final SignUpRequest request) {
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.collegeRegisterUrl;
        requestData.secure=false;
        requestData.body = requestData.url;
        JSONObject param = new JSONObject();
        try {
            // Keys are put in this order, which decides which keys are still present if a put
            // fails part way.
            param.put("phone_num", request.getPhoneNum());
            param.put("verify_code", request.getVerifyCode());
            param.put("college_id", request.getCollegeId());
            param.put("card_id", request.getCardId());
            param.put("user_name", request.getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All five fields go into the body as one JSON object. A JSONException is only printed, and
        // later keys are then missing.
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
                    SignUpResultEntity signUpResultEntity = JsonUtils.fromJson(response, SignUpResultEntity.class);
                    // Result code 0 passes getData() on; a non-zero code fails with the server's
                    // code and message, so code 6 reaches the caller as onRouterFail(callback, 6,
                    // message).
                    if (signUpResultEntity.getResultCode() == 0) {
                        onRouterSuccess(request.getCallBack(), signUpResultEntity.getData());
                    } else {
                        onRouterFail(request.getCallBack(), signUpResultEntity.getResultCode(), signUpResultEntity.getMessage());
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }
        });
    }
}
