package com.weltetia.app.reader.data.entity.pay;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/**
 * The pay sheet of an order of books: its token, amounts (in yuedou), balance, shortfall and
 * coupons.
 */
public class PublishPayEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tokenKey;
        private int productNum;
        private long payAmount;
        private long voucherAmount;
        private long yueDouAmount;
        private long useAccountBalance;
        private boolean needRecharge;
        private long needRechargeCount;
        private long recommendPackageId;
        private boolean hasCanUseCoupon;
        private Long selectedUserCouponId;
        private long virtualCouponAmount;
        private List<SelectedUserCoupon> userCouponList;
        private boolean showVipTips;
        private String vipTips;

        public String getTokenKey() {
            return tokenKey;
        }

        public int getProductNum() {
            return productNum;
        }

        public long getPayAmount() {
            return payAmount;
        }

        public long getVoucherAmount() {
            return voucherAmount;
        }

        public long getYueDouAmount() {
            return yueDouAmount;
        }

        public long getUseAccountBalance() {
            return useAccountBalance;
        }

        public boolean isNeedRecharge() {
            return needRecharge;
        }

        public long getNeedRechargeCount() {
            return needRechargeCount;
        }

        public long getRecommendPackageId() {
            return recommendPackageId;
        }

        public boolean isHasCanUseCoupon() {
            return hasCanUseCoupon;
        }

        public Long getSelectedUserCouponId() {
            return selectedUserCouponId;
        }

        public long getVirtualCouponAmount() {
            return virtualCouponAmount;
        }

        public List<SelectedUserCoupon> getUserCouponList() {
            return userCouponList;
        }

        public boolean isShowVipTips() {
            return showVipTips;
        }

        public String getVipTips() {
            return vipTips;
        }
    }

    public static class SelectedUserCoupon {
        private long userCouponId;
        private boolean canUse;
        private String couponDesc;
        private String quotaCopywriting;
        private String scopeCopywriting;
        private long endTime;

        public long getUserCouponId() {
            return userCouponId;
        }

        public boolean isCanUse() {
            return canUse;
        }

        public String getCouponDesc() {
            return couponDesc;
        }

        public String getQuotaCopywriting() {
            return quotaCopywriting;
        }

        public String getScopeCopywriting() {
            return scopeCopywriting;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
