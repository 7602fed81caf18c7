package com.jd.app.reader.pay.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/**
 * The order confirm page: the products of the order and its amounts, in cents.
 */
public class OrderCommitListEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<OrderProductListBean> orderProductList;
        private long payAmount;
        private long productAmount;
        private long returnAmount;

        public List<OrderProductListBean> getOrderProductList() {
            return orderProductList;
        }

        public long getPayAmount() {
            return payAmount;
        }

        public long getProductAmount() {
            return productAmount;
        }

        public long getReturnAmount() {
            return returnAmount;
        }

        /**
         * A product row (type 0); the screen also makes the header (1) and footer (2) rows of it.
         */
        public static class OrderProductListBean implements MultiItemEntity {
            private String productName;
            private long productAmount;
            private String imageUrl;
            private transient int itemType;
            private transient int totalCount;
            private transient boolean showAll;
            private transient long productTotalAmount;
            private transient long returnAmount;

            @Override
            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public String getProductName() {
                return productName;
            }

            public long getProductAmount() {
                return productAmount;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public boolean isShowAll() {
                return showAll;
            }

            public void setShowAll(boolean showAll) {
                this.showAll = showAll;
            }

            public long getProductTotalAmount() {
                return productTotalAmount;
            }

            public void setProductTotalAmount(long productTotalAmount) {
                this.productTotalAmount = productTotalAmount;
            }

            public long getReturnAmount() {
                return returnAmount;
            }

            public void setReturnAmount(long returnAmount) {
                this.returnAmount = returnAmount;
            }
        }
    }
}
