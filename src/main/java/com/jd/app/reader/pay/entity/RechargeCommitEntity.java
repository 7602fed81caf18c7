package com.jd.app.reader.pay.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/**
 * A recharge order: its id and the page where it is paid.
 */
public class RechargeCommitEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long orderId;
        private String rechargeUrl;

        public long getOrderId() {
            return orderId;
        }

        public String getRechargeUrl() {
            return rechargeUrl;
        }
    }
}
