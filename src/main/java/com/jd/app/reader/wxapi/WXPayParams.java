package com.jd.app.reader.wxapi;

import org.json.JSONObject;

/**
 * The WeChat pay parameters the pay server hands back in its "body".
 */
public class WXPayParams {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public WXPayParams(JSONObject body) {
        appId = body.optString("appid");
        partnerId = body.optString("partnerid");
        prepayId = body.optString("prepayid");
        packageValue = body.optString("package");
        nonceStr = body.optString("noncestr");
        timeStamp = body.optString("timestamp");
        sign = body.optString("sign");
    }
}
