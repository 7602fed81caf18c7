/*
 * Calls the user logout URL with a GET request so the server side is told of a sign-out.
 * ExitLoginAction dispatches it for users who are not team users.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.event.LogoutSyncRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;

import okhttp3.Headers;

public class LogoutStateSyncAction extends BaseDataAction<LogoutSyncRequest> {
    @Override
    public void doAction(final LogoutSyncRequest request) {
        RequestConfig2 requestData = new RequestConfig2();
        requestData.url = ApiUrls.userLogoutUrl;
        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Every failure reports -1 with an empty message.
                onRouterFail(request.getCallBack(), -1, "");
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // Any response that arrives counts as success with no payload, whatever its status
                // or body.
                onRouterSuccess(request.getCallBack(), null);
            }
        });
    }
}
