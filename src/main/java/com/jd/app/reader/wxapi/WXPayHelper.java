package com.jd.app.reader.wxapi;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weltetia.app.reader.tools.base.BaseApplication;

/**
 * Hands a pay request to the WeChat app. Where it isn't installed the request is not sent and
 * the payment is not made.
 */
public class WXPayHelper {
    /** The pay id of the order being paid. */
    public static String payId;
    private static WXPayParams payParams;

    public static void setPayParams(WXPayParams params) {
        payParams = params;
    }

    public static WXPayParams getPayParams() {
        return payParams;
    }

    public static boolean sendPayReq(WXPayParams params) {
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getJDApplication(), params.appId, true);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        api.registerApp(params.appId);
        PayReq req = new PayReq();
        req.appId = params.appId;
        req.partnerId = params.partnerId;
        req.prepayId = params.prepayId;
        req.packageValue = params.packageValue;
        req.nonceStr = params.nonceStr;
        req.timeStamp = params.timeStamp;
        req.sign = params.sign;
        return api.sendReq(req);
    }
}
