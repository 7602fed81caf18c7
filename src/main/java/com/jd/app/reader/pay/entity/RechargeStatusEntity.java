package com.jd.app.reader.pay.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/**
 * Whether a recharge order was paid.
 */
public class RechargeStatusEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
