/*
 * Fetches the order confirmation page data for a token key by posting {token_key} securely to the
 * confirm URL and parsing an OrderCommitListEntity. This action never calls onRouterFail: a
 * network failure and a bad reply both reach onRouterSuccess with null, so a null result is how
 * the caller sees any failure.
 */
package com.jd.app.reader.pay.pay.action;

import android.text.TextUtils;

import com.jd.app.reader.pay.entity.OrderCommitListEntity;
import com.jd.app.reader.pay.pay.event.GetOrderCommitDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 获取订单确认页信息
*/
public class GetOrderCommitDataAction extends BaseDataAction<GetOrderCommitDataEvent> {

    @Override
    public void doAction(GetOrderCommitDataEvent event) {
        String tokenKey = event.getTokenKey();
        // A null or empty token returns without any callback.
        if (TextUtils.isEmpty(tokenKey)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("token_key", tokenKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.orderPayConfirmUrl;
        requestData.charset = object.toString();
        requestData.secure = true;
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                onRouterSuccess(event.getCallBack(), null);
            }

            @Override
            public void onSuccess(int i, Headers headers, String s) {
                try {
                    OrderCommitListEntity entity = JsonUtils.fromJson(s, OrderCommitListEntity.class);
                    // Success needs a parsed entity, result code 0 and non-null data; any other
                    // case passes null.
                    if (entity != null && entity.getResultCode() == 0 && entity.getData() != null) {
                        onRouterSuccess(event.getCallBack(), entity);
                    } else {
                        onRouterSuccess(event.getCallBack(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
