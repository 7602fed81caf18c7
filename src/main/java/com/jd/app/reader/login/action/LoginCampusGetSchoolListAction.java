/*
 * Loads the list of colleges for campus login with a GET request to the college register-info
 * endpoint and returns the data of the parsed SchoolListResponseEntity to the router callback. The
 * request takes no parameters of its own.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.campus.entity.SchoolListResponseEntity;
import com.jd.app.reader.login.event.CampusSchoolListRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class LoginCampusGetSchoolListAction extends BaseDataAction<CampusSchoolListRequest> {
    @Override
    public void doAction(final CampusSchoolListRequest request) {
        RequestConfig2 requestData = new RequestConfig2();
        // The URL is a fixed endpoint; nothing from the request is added to it.
        requestData.url = ApiUrls.collegeRegisterInfoUrl;
        requestData.secure=false;
        requestData.body = requestData.url;

        NetRequests.getWithParams(requestData, new BaseParamRequest() {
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
                    SchoolListResponseEntity schoolListRep = JsonUtils.fromJson(response, SchoolListResponseEntity.class);
                    // Result code 0 yields the school list data; any other code fails with the
                    // server's code and message.
                    if (schoolListRep.getResultCode() == 0) {
                        onRouterSuccess(request.getCallBack(), schoolListRep.getData());
                    } else {
                        onRouterFail(request.getCallBack(), schoolListRep.getResultCode(), schoolListRep.getMessage());
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }
        });
    }
}
