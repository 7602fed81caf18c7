/*
 * Fetches a college's registration verify mode with a GET request and returns only the data part
 * of the parsed CollegeVerifyModeResultEntity to the router callback. Failures carry either the
 * transport status and message, the server's result code and message, or a fixed message for
 * non-200 statuses.
 */
package com.jd.app.reader.login.action;

import com.weltetia.app.reader.data.entity.login.CollegeVerifyModeResultEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.login.CollegeVerifyRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class GetSchoolDetailAction extends BaseDataAction<CollegeVerifyRequest> {
    @Override
    public void doAction(final CollegeVerifyRequest request) {
        RequestConfig2 requestConfig2 = new RequestConfig2();
        // String.format puts the college id into the URL template; with one %s slot and id 12, the
        // URL has 12 in that slot.
        requestConfig2.url = String.format(ApiUrls.collegeRegisterVerifyModeUrl, request.getCollegeId());
        requestConfig2.secure=false;
        requestConfig2.body = requestConfig2.url;

        NetRequests.getWithParams(requestConfig2, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Transport failures forward the status code and the throwable's message.
                onRouterFail(request.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                if (statusCode == 200) {
                    CollegeVerifyModeResultEntity entity = JsonUtils.fromJson(response, CollegeVerifyModeResultEntity.class);
                    // Result code 0 passes getData() on; any other code fails with the server's
                    // code and message.
                    if (entity.getResultCode() == 0) {
                        onRouterSuccess(request.getCallBack(), entity.getData());
                    } else {
                        onRouterFail(request.getCallBack(), entity.getResultCode(), entity.getMessage());
                    }
                } else {
                    // Any status other than 200 fails with that status and a fixed message.
                    onRouterFail(request.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }
        });
    }
}
