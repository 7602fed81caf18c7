/*
 * Requests the coupon-claim page URL for one entrance type. GetPayCouponLinkAction reads the type,
 * and PayCouponLinkCallback receives the URL string on success.
 */
package com.jd.app.reader.pay.pay.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
* 通过领取页面入口获取领取页面的URL
*/
public class GetPayCouponLinkEvent extends DataRequest {
    //入口，订单确认页
    public static int entranceTypeDefault = 0;
    //入口，充值文档页
    public static int entranceTypeOne = 1;

    private int entranceType;

    /**
     * Any value other than the two constants is sent by the action as entranceTypeDefault, so 3
     * becomes 0.
     */
    public GetPayCouponLinkEvent(int entranceType) {
        this.entranceType = entranceType;
    }

    public int getEntranceType() {
        return entranceType;
    }

    @Override
    public String getTag() {
        return "/pay/GetPayCouponLinkEvent";
    }

    public static abstract class PayCouponLinkCallback extends BaseRouterCallback<String> {
        public PayCouponLinkCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
