/*
 * Asks the server for the state of a recharge order and passes the parsed RechargeStatusEntity to
 * the event callback. doAction puts the recharge id into the map assigned to
 * RequestConfig2.headers and issues a GET to ApiUrls.rechargeStatusUrl. The handler forwards the
 * entity only when its result code is 0.
 */
package com.jd.app.reader.pay.pay.action;

import com.jd.app.reader.pay.entity.RechargeStatusEntity;
import com.jd.app.reader.pay.pay.event.RechargeStatusEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;

import java.util.HashMap;

import okhttp3.Headers;

public class RechargeStatusAction extends BaseDataAction<RechargeStatusEvent> {
    @Override
    public void doAction(RechargeStatusEvent event) {
        long rechargeId = event.getRechargeId();
        HashMap<String, String> headers = new HashMap<>();
        // The id is sent as its decimal string under order_id, so a recharge id of 123 becomes
        // order_id "123"; zero or negative ids are not checked.
        headers.put("order_id", String.valueOf(rechargeId));
        RequestConfig2 requestConfig = new RequestConfig2();
        requestConfig.url = ApiUrls.rechargeStatusUrl;
        requestConfig.headers = headers;
        NetRequests.getWithParams(requestConfig, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // A network failure reaches the callback as success with null, just like a failed
                // parse or a nonzero result code.
                onRouterSuccess(event.getCallBack(), null);

            }

            @Override
            public void onSuccess(int responseCode, Headers headers, String response) {
                RechargeStatusEntity rechargeStatusEntity = JsonUtils.fromJson(response, RechargeStatusEntity.class);
                if (rechargeStatusEntity == null || rechargeStatusEntity.getResultCode() != 0) {
                    onRouterSuccess(event.getCallBack(), null);
                } else {
                    onRouterSuccess(event.getCallBack(), rechargeStatusEntity);
                }

            }
        });
    }
}
