/*
 * Resolves a domain name through an HTTP DNS endpoint on the default API base URL and returns the
 * resolved data to the event's callback. The query URL is the base URL plus /v1/d?dn= and the
 * domain, and the same string is also put in the config body. A 200 response with retCode 0 gives
 * success with the entity's data. Every other outcome goes to onRouterFail, with either a fixed
 * message or the server's own code and message.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import android.text.TextUtils;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterDomainDNSResolutionEntity;
import com.weltetia.app.reader.psersonalcenter.request.DomainDNSResolutionEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.net.HttpURLConnection;

import okhttp3.Headers;

public class PersonalCenterDomainDNSResolutionAction extends BaseDataAction<DomainDNSResolutionEvent> {

    @Override
    public void doAction(final DomainDNSResolutionEvent event) {
        // Resolves the domain through the HTTP DNS service of the configured API host
        StringBuilder builder = new StringBuilder(ApiUrls.defaultBaseUrl).append("/v1/d?dn=");
        // An empty or null domain ends the call with no request and no callback.
        if (TextUtils.isEmpty(event.getDomain())) {
            return;
        }
        // The domain is appended as given; for the domain a.example the URL ends in
        // /v1/d?dn=a.example.
        builder.append(event.getDomain());
        RequestConfig2 config = new RequestConfig2();
        config.url = builder.toString();
        config.secure = false;
        config.body = builder.toString();
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                // Only status 200 counts as a usable reply. Any other status that reaches
                // onSuccess is turned into a failure with that status.
                if (status == HttpURLConnection.HTTP_OK) {
                    PersonalCenterDomainDNSResolutionEntity entity = JsonUtils.fromJson(content, PersonalCenterDomainDNSResolutionEntity.class);
                    if (entity == null) {
                        onRouterFail(event.getCallBack(), status, "获取失败，请稍后再试！");
                    } else if (entity.getRetCode() == 0) {
                        onRouterSuccess(event.getCallBack(), entity.getData());
                    } else {
                        // A nonzero retCode is passed on as the failure code, together with the
                        // server's msg.
                        onRouterFail(event.getCallBack(), entity.getRetCode(), entity.getMsg());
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
