/*
 * Fetches a page of customer-service orders from the account order endpoint and returns the data
 * part to the event's callback. The event's getOffset and getLimit become the page and page_size
 * query values. Every error path ends in onRouterFail: an unparsable body uses the HTTP status
 * with a null message, and a nonzero result code or missing data uses the server's code and
 * message. A failed request uses its status and the exception message.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.psersonalcenter.entity.DongDongOrderEntity;
import com.weltetia.app.reader.psersonalcenter.request.DongDongListEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PersonalCenterDongDongListAction extends BaseDataAction<DongDongListEvent> {

    @Override
    public void doAction(final DongDongListEvent event) {
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.ACCOUNT_CUSTOM_ORDER_URL;
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(event.getOffset()));
        param.put("page_size", String.valueOf(event.getLimit()));
        config.params = param;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                DongDongOrderEntity entity = JsonUtils.fromJson(content, DongDongOrderEntity.class);
                if (entity == null) {
                    onRouterFail(event.getCallBack(), status, null);
                    return;
                }
                // A result code of 0 with null data still fails, carrying code 0 and whatever
                // message the server sent.
                if (entity.getResultCode() == 0 && null != entity.getData()) {
                    onRouterSuccess(event.getCallBack(), entity.getData());
                } else {
                    onRouterFail(event.getCallBack(), entity.getResultCode(), entity.getMessage());
                }
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable e) {
                onRouterFail(event.getCallBack(), status, e.getMessage());
            }
        });
    }
}
