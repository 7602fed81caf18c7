/*
 * Starts a payment for a pay id: it stores the id in WXPayHelper.payId, requests payment
 * parameters from ApiUrls.paymentUrl, and hands the returned body to WXPayHelper. The function id
 * weixinPay and a JSON body with payId and appId travel in the map assigned to
 * RequestConfig2.headers for a GET. On success, setPayParams stores the parsed WXPayParams before
 * sendPayReq is called with them.
 */
package com.jd.app.reader.pay.pay.action;

import com.jd.app.reader.wxapi.WXPayHelper;
import com.jd.app.reader.wxapi.WXPayParams;
import com.weltetia.app.reader.router.pay.WXPayEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayAction extends BaseDataAction<WXPayEvent> {

    @Override
    public void doAction(WXPayEvent event) {
        String payload = event.getPayload();
        // A null payload returns early, before WXPayHelper.payId is set or the callback is used.
        if (payload == null) {
            return;
        }
        WXPayHelper.payId = payload;

        Map<String, String> header = new HashMap<>();
        header.put("functionId", "weixinPay");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("payId", payload);
            jsonBody.put("appId", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        header.put("body", jsonBody.toString());
        RequestConfig2 requestConfig = new RequestConfig2();
        requestConfig.url = ApiUrls.paymentUrl;
        requestConfig.headers = header;
        NetRequests.getWithParams(requestConfig, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Only a network failure reaches the event callback, as success with null; the
                // success path reports nothing through it.
                onRouterSuccess(event.getCallBack(), null);
            }

            @Override
            public void onSuccess(int responseCode, Headers headers, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getJSONObject throws when body is missing or not an object; the catch below
                    // prints the error, and no pay request is sent.
                    JSONObject bodyJSONObject = object.getJSONObject("body");
                    if (null != bodyJSONObject) {
                        WXPayParams wxEntity = new WXPayParams(bodyJSONObject);
                        WXPayHelper.setPayParams(wxEntity);
                        WXPayHelper.sendPayReq(wxEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
