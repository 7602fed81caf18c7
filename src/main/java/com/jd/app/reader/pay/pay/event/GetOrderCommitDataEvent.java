/*
 * Holds the token key for the order confirmation request that GetOrderCommitDataAction posts.
 * OrderCommitListCallback receives an OrderCommitListEntity, or null for any failure.
 */
package com.jd.app.reader.pay.pay.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.pay.entity.OrderCommitListEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
* 获取订单确认页信息
*/
public class GetOrderCommitDataEvent extends DataRequest {
    private String tokenKey;

    /**
     * A null or empty token makes GetOrderCommitDataAction return without any callback.
     */
    public GetOrderCommitDataEvent(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    @Override
    public String getTag() {
        return "/pay/GetOrderCommitDataEvent";
    }

    public static abstract class OrderCommitListCallback extends BaseRouterCallback<OrderCommitListEntity> {
        public OrderCommitListCallback(LifecycleOwner owner) {
            super(owner);
        }

    }
}
