/*
 * Looks up the URL of the coupon-claim page for an entrance type. doAction fails at once when
 * there is no network, limits the entrance type to the two known constants, sends it as
 * entrance_type in a GET request, and parses the JSON reply by hand. Only a reply with result_code
 * 0, data.show true and a non-empty data.url reaches onRouterSuccess with that URL. Every other
 * reply reports onRouterFail with the HTTP status.
 */
package com.jd.app.reader.pay.pay.action;

import android.text.TextUtils;

import com.jd.app.reader.pay.pay.event.GetPayCouponLinkEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

public class GetPayCouponLinkAction extends BaseDataAction<GetPayCouponLinkEvent> {

    @Override
    public void doAction(GetPayCouponLinkEvent event) {
        // Without a network connection the call fails with -1 before any request is made.
        if (!NetWorkUtils.isNetworkConnected(app)) {
            onRouterFail(event.getCallBack(), -1, "");
            return;
        }
        int entranceType = event.getEntranceType();
        if (entranceType != GetPayCouponLinkEvent.entranceTypeDefault
                && entranceType != GetPayCouponLinkEvent.entranceTypeOne) {
            entranceType = GetPayCouponLinkEvent.entranceTypeDefault;
        }
        Map params = new HashMap();
        // 入口类型 0: 订单确认页面 1: 充值文档页面，其他值按 0 传
        params.put("entrance_type", "" + entranceType);
        RequestConfig2 requestConfig = new RequestConfig2();
        requestConfig.url = ApiUrls.couponReceiveEntranceUrl;
        // The entrance_type map is assigned to the headers field of the request config.
        requestConfig.headers = params;

        NetRequests.getWithParams(requestConfig, new BaseParamRequest() {
            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), i, "");
            }

            @Override
            public void onSuccess(int i, Headers headers, String s) {
                if (TextUtils.isEmpty(s)) {
                    onRouterFail(event.getCallBack(), i, "");
                    return;
                }
                String payLinkUrl = null;
                try {
                    JSONObject object = new JSONObject(s);
                    // getInt, getJSONObject, getBoolean and getString throw JSONException when a
                    // key is missing or has the wrong type. The catch below leaves payLinkUrl
                    // null, so such replies end as failures.
                    int resultCode = object.getInt("result_code");
                    if (resultCode == 0) {
                        JSONObject data = object.getJSONObject("data");
                        boolean show = data.getBoolean("show");
                        if (show) {//show 的时候才有后续的payLinkUrl
                            payLinkUrl = data.getString("url");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A false show and a missing or empty url both arrive here with an empty link and
                // are reported with the HTTP status i.
                if (TextUtils.isEmpty(payLinkUrl)) {
                    onRouterFail(event.getCallBack(), i, "");
                } else {
                    onRouterSuccess(event.getCallBack(), payLinkUrl);
                }
            }
        });
    }
}
