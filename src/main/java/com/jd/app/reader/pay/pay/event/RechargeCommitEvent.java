/*
 * Carries a recharge item id and an optional coupon id for placing a recharge order, identified by
 * the tag /pay/RechargeCommitEvent. RechargeCommitCallback takes an untyped Object result.
 */
package com.jd.app.reader.pay.pay.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
* 充值下单
* @param primaryId 充值项id
* @param secondaryId 优惠券id
*/
public class RechargeCommitEvent extends DataRequest {
    //充值项id
    private long primaryId;
    //优惠券id
    private long secondaryId;

    public long getPrimaryId() {
        return primaryId;
    }

    public long getSecondaryId() {
        return secondaryId;
    }

    /**
     * The one-argument form leaves secondaryId at the long default of 0.
     */
    public RechargeCommitEvent(long primaryId) {
        this.primaryId = primaryId;
    }

    public RechargeCommitEvent(long primaryId, long secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    @Override
    public String getTag() {
        return "/pay/RechargeCommitEvent";
    }

    public static abstract class RechargeCommitCallback extends BaseRouterCallback<Object> {
        public RechargeCommitCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }

}
