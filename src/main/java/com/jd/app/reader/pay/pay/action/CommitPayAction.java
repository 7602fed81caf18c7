/*
 * Submits a payment for an order identified by a token key. doAction builds a JSON body of
 * token_key, pay_type and source_type, posts it as a secure request to the order-pay-done URL, and
 * parses the reply as a PayDoneEntity. A reply with result code 0 goes to onRouterSuccess with the
 * entity. A network failure, an unparsable reply or a nonzero code goes to onRouterFail.
 */
package com.jd.app.reader.pay.pay.action;

import com.jd.app.reader.pay.entity.PayDoneEntity;
import com.jd.app.reader.pay.pay.event.CommitPayEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitPayAction extends BaseDataAction<CommitPayEvent> {

    @Override
    public void doAction(CommitPayEvent event) {
        String tokenKey = event.getTokenKey();
        int payType = event.getPayType();
        int sourceType = event.getSourceType();
        // A null token ends the call with neither success nor failure reported to the caller.
        if (tokenKey == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("token_key", tokenKey);
            object.put("pay_type", payType);
            object.put("source_type", sourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.orderPayDoneUrl;
        requestData.secure = true;
        // The serialized JSON body is carried in the charset field of RequestData.
        requestData.charset = object.toString();
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                // Transport failures report -1 with an empty message; the status code and the
                // throwable are not passed on.
                onRouterFail(event.getCallBack(), -1, "");
            }

            @Override
            public void onSuccess(int i, Headers headers, String s) {
                PayDoneEntity entity = JsonUtils.fromJson(s, PayDoneEntity.class);
                if (entity == null || entity.getResultCode() != 0) {
                    // An unparsable reply reports -1; otherwise the server's own code is passed
                    // on, so a result code of 5 reaches the caller as 5.
                    int resultCode = entity == null ? -1 : entity.getResultCode();
                    onRouterFail(event.getCallBack(), resultCode, "");
                } else {
                    onRouterSuccess(event.getCallBack(), entity);
                }
            }
        });
    }
}
