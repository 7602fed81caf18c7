/*
 * Logs in with a phone number and a verification code. Both are posted as JSON to the college
 * login endpoint. On HTTP 200 with result code 0, the data of the parsed LoginInfoResultEntity
 * goes to the router callback; every other outcome goes to onRouterFail.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.event.LoginCampusRequest;
import com.weltetia.app.reader.data.entity.login.LoginInfoResultEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCampusAction extends BaseDataAction<LoginCampusRequest> {
    @Override
    public void doAction(final LoginCampusRequest request) {
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.collegeLoginUrl;
        requestData.secure=false;
        requestData.body = requestData.url;
        JSONObject param = new JSONObject();
        try {
            // Both values come from the request as given, under the keys phone_num and
            // verify_code.
            param.put("phone_num", request.getPhoneNum());
            param.put("verify_code", request.getVerifyCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON parameters ride in the body. A JSONException is only printed and the request
        // still goes out.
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
                    LoginInfoResultEntity loginInfoResultEntity = JsonUtils.fromJson(response, LoginInfoResultEntity.class);
                    // Result code 0 passes getData() on; a non-zero code fails with the server's
                    // code and message, so code 2 reaches the caller as onRouterFail(callback, 2,
                    // message).
                    if (loginInfoResultEntity.getResultCode() == 0) {
                        onRouterSuccess(request.getCallBack(), loginInfoResultEntity.getData());
                    } else {
                        onRouterFail(request.getCallBack(), loginInfoResultEntity.getResultCode(), loginInfoResultEntity.getMessage());
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }
        });
    }
}
