/*
 * Sends the getSuccessUrl request for a transaction id and returns the server's data string to the
 * event callback. The function id and a JSON body carrying the transaction id as payId go in the
 * map assigned to RequestConfig2.headers for a GET to ApiUrls.paymentUrl. The handler reads the
 * code and data fields of the JSON reply.
 */
package com.jd.app.reader.pay.pay.action;

import com.jd.app.reader.pay.pay.event.WXPaySuccessEvent;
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

public class WXPaySuccessAction extends BaseDataAction<WXPaySuccessEvent> {
    @Override
    public void doAction(WXPaySuccessEvent event) {
        String payLoad = event.getTransactionId();
        // A null transaction id returns without a request or a callback.
        if (payLoad == null) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("functionId", "getSuccessUrl");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("payId", payLoad);
            jsonBody.put("appId", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("body", jsonBody.toString());
        RequestConfig2 requestConfig = new RequestConfig2();
        requestConfig.url = ApiUrls.paymentUrl;
        requestConfig.headers = map;
        NetRequests.getWithParams(requestConfig, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // A network failure is reported as success with null.
                onRouterSuccess(event.getCallBack(), null);
            }

            @Override
            public void onSuccess(int responseCode, Headers headers, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    // The callback fires with the data string only when code is the string "0" and
                    // data is non-empty. optString returns "" for a missing key, so the empty
                    // check filters out an absent data field. Any other reply, or a response that
                    // is not JSON, produces no callback.
                    if (code != null && code.equals("0")) {
                        String jsonData = object.optString("data");
                        if (jsonData != null && !jsonData.equals("")) {
                            onRouterSuccess(event.getCallBack(), jsonData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
