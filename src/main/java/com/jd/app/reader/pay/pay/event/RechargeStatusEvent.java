/*
 * Asks for the status of one recharge by its id, and RechargeStatusCallback receives a
 * RechargeStatusEntity. The class holds only the recharge id and the tag /pay/RechargeStatusEvent.
 */
package com.jd.app.reader.pay.pay.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.pay.entity.RechargeStatusEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

// 获取充值状态
public class RechargeStatusEvent extends DataRequest {
    //充值ID
    private long rechargeId;

    /**
     * The id is stored as given, and 0 or negative values are not rejected here.
     */
    public RechargeStatusEvent(long rechargeId) {
        this.rechargeId = rechargeId;
    }

    public long getRechargeId() {
        return rechargeId;
    }

    @Override
    public String getTag() {
        return "/pay/RechargeStatusEvent";
    }

    public static abstract class RechargeStatusCallback extends BaseRouterCallback<RechargeStatusEntity> {
        public RechargeStatusCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
