/*
 * Carries the payment service's transaction id for an order status query, identified by the tag
 * /pay/WXPaySuccessEvent. WXPaySuccessCallback receives a String result.
 */
package com.jd.app.reader.pay.pay.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * 获取订单状态
 * @param transactionId 支付服务对应支付流水ID
 */
public class WXPaySuccessEvent extends DataRequest {
    private String transactionId;

    /**
     * transactionId is stored as given, with no null check.
     */
    public WXPaySuccessEvent(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public String getTag() {
        return "/pay/WXPaySuccessEvent";
    }

    public static abstract class WXPaySuccessCallback extends BaseRouterCallback<String> {
        public WXPaySuccessCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
