/*
 * Fetches today's reading details for the user and hands the data part of the response to the
 * event's callback. The request carries no parameters, and no token check is made first. A parse
 * failure, a nonzero result code, missing data and a failed request all reach the callback as a
 * success with null, so callers must treat null as no data.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.psersonalcenter.entity.UserTodayReadDataEntity;
import com.weltetia.app.reader.psersonalcenter.request.ShareTodayReadDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class GetShareTodayReadDataAction extends BaseDataAction<ShareTodayReadDataEvent> {
    @Override
    public void doAction(final ShareTodayReadDataEvent event) {
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.USER_READ_DETAIL_TODAY_URL;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                UserTodayReadDataEntity shareTodayReadBeanResultBean = JsonUtils.fromJson(content, UserTodayReadDataEntity.class);
                if (shareTodayReadBeanResultBean == null || shareTodayReadBeanResultBean.getResultCode() != 0 || null == shareTodayReadBeanResultBean.getData()) {
                    onRouterSuccess(event.getCallBack(), null);
                    return;
                }

                // The qualified call names the action's own onRouterSuccess explicitly from inside
                // the anonymous request class.
                GetShareTodayReadDataAction.this.onRouterSuccess(event.getCallBack(), shareTodayReadBeanResultBean.getData());
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable e) {
                onRouterSuccess(event.getCallBack(), null);
            }
        });
    }
}
