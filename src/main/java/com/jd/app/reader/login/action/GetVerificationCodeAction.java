/*
 * Requests a verification code for a mobile number. It posts a JSON body to the college
 * verify-code endpoint and hands the data of the parsed SendVerifyCodeResultEntity to the router
 * callback on result code 0. The callback maps transport errors, non-200 statuses and non-zero
 * result codes onto onRouterFail with the matching code and message.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.event.SendCodeRequest;
import com.weltetia.app.reader.data.entity.login.SendVerifyCodeResultEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerificationCodeAction extends BaseDataAction<SendCodeRequest> {
    @Override
    public void doAction(final SendCodeRequest request) {
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.collegeVerifyCodeUrl;
        requestData.secure=false;
        requestData.body = requestData.url;
        JSONObject param = new JSONObject();
        try {
            param.put("mobile", request.getMobile());
            // college_id is added only when the request carries a non-empty one, so callers
            // without a college send no such key at all.
            if (!StringUtil.isEmpty(request.getCollegeId())) {
                param.put("college_id", request.getCollegeId());
            }
            // from is sent as a string; from 2 becomes "2".
            param.put("from", request.getFrom() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON goes in the body. A JSONException is only printed, and any keys after the
        // failing put are missing from the post.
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
                    SendVerifyCodeResultEntity sendVerifyCodeResultEntity = JsonUtils.fromJson(response, SendVerifyCodeResultEntity.class);
                    // Result code 0 yields the entity's data; any other code fails with the
                    // server's code and message, so code 5 arrives as onRouterFail(callback, 5,
                    // message).
                    if (sendVerifyCodeResultEntity.getResultCode() == 0) {
                        onRouterSuccess(request.getCallBack(),sendVerifyCodeResultEntity.getData());
                    } else {
                        onRouterFail(request.getCallBack(), sendVerifyCodeResultEntity.getResultCode(), sendVerifyCodeResultEntity.getMessage());
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }
        });
    }
}
