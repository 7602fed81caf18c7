/*
 * A request with no parameters for the recharge package list. RechargeItemCallback receives the
 * list built by GetRechargeItemAction: empty when the server's list is empty, and null on any
 * failure.
 */
package com.jd.app.reader.pay.pay.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.pay.entity.RechargeItemEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * 获取充值列表
 */
public class GetRechargeItemEvent extends DataRequest {

    @Override
    public String getTag() {
        return "/pay/GetRechargeItemEvent";
    }

    public static abstract class RechargeItemCallback extends BaseRouterCallback<List<RechargeItemEntity>> {

        public RechargeItemCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
