/*
 * Carries a token key, pay type and source type to CommitPayAction, identified by the tag
 * /pay/CommitPayEvent. The action reads these through the getters and sends them as token_key,
 * pay_type and source_type. CommitPayCallback fixes the result type to PayDoneEntity, which the
 * action delivers when the result code is zero.
 */
package com.jd.app.reader.pay.pay.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.pay.entity.PayDoneEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
* 提交支付
* @param sourceType 来源
* @param payType 支付类型
* @param tokenKey 支付用tokenKey
*/
public class CommitPayEvent extends DataRequest {
    private String tokenKey;
    private int payType;
    private int sourceType;

    /**
     * tokenKey is stored without a check; when it is null, CommitPayAction sends nothing and
     * reports nothing.
     */
    public CommitPayEvent(String tokenKey, int payType, int sourceType) {
        this.tokenKey = tokenKey;
        this.payType = payType;
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getPayType() {
        return payType;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    @Override
    public String getTag() {
        return "/pay/CommitPayEvent";
    }

    public static abstract class CommitPayCallback extends BaseRouterCallback<PayDoneEntity> {
        public CommitPayCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
