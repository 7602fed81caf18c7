/*
 * Sends the event's nickname to the user profile endpoint in a POST and reports the outcome to the
 * event's callback. A 200 reply whose body parses with result code 0 passes the whole parsed
 * BaseEntity to onRouterSuccess. Any other status, or an unparsable body, fails with a fixed
 * message. A nonzero result code fails with the server's code and message.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.psersonalcenter.request.EditProfileEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.net.HttpURLConnection;

import okhttp3.Headers;

public class PersonalCenterEditProfileAction extends BaseDataAction<EditProfileEvent> {

    @Override
    public void doAction(final EditProfileEvent event) {
        RequestData data = new RequestData();
        data.url = ApiUrls.USER_PROFILE_URL;
        data.secure = false;
        data.body = ApiUrls.USER_PROFILE_URL;
        // This assignment replaces the value set on the line before, so the posted body is only
        // the nickname string.
        data.body = event.getNickName();
        NetRequests.postWithParams(data, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                if (status == HttpURLConnection.HTTP_OK) {
                    BaseEntity entity = JsonUtils.fromJson(content, BaseEntity.class);
                    if (entity == null) {
                        onRouterFail(event.getCallBack(), status, "获取失败，请稍后再试！");
                    } else if (entity.getResultCode() == 0) {
                        onRouterSuccess(event.getCallBack(), entity);
                    } else {
                        // The server's result code, not the HTTP status, becomes the failure code
                        // here.
                        onRouterFail(event.getCallBack(), entity.getResultCode(), entity.getMessage());
                    }
                } else {
                    onRouterFail(event.getCallBack(), status, "获取失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable e) {
                // A transport failure carries the request status and the exception's message.
                onRouterFail(event.getCallBack(), status, e.getMessage());
            }
        });
    }
}
